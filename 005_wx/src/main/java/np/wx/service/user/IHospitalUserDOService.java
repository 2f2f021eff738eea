package np.wx.service.user;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dataobject.user.HospitalUserDept;

/**
 * 医院员工（企业微信成员）服务
 */
public interface IHospitalUserDOService extends IService<HospitalUserDO> {

    /**
     * 按企业微信成员 userid 查员工（不限医院，取最近创建的一条）
     *
     * @param wechatId 企业微信成员 userid
     * @return 员工，不存在时为 null
     */
    HospitalUserDO selectUserByWechatId(String wechatId);

    /**
     * 按企业微信成员 userid 查某医院下的员工
     *
     * @param wechatId 企业微信成员 userid
     * @param hospId   医院id，为空时不限医院
     * @return 员工，不存在时为 null
     */
    HospitalUserDO getByWeChatId(String wechatId, String hospId);

    /**
     * 医院员工总数
     */
    Long getTotal(String hospId);

    /**
     * 分页查询医院员工
     */
    Page<HospitalUserDO> getPageList(String hospId, Page<HospitalUserDO> page);

    /**
     * 按企业微信成员 userid 批量查员工
     *
     * @param weUserIds 企业微信成员 userid 列表
     * @param hospId    医院id，为空时不限医院
     * @return 以企业微信成员 userid 为键的员工
     */
    Map<String, HospitalUserDO> getWeUserIdMapByWeUserIds(List<String> weUserIds, String hospId);

    /**
     * 同步企业微信成员：按 (医院, 企业微信成员 userid) 新增或更新员工，再保存员工与部门的关系
     *
     * @param userList  企业微信成员（id 为新生成的 id）
     * @param userDepts 员工部门关系（一名员工可属多个部门）
     * @param hospId    医院id
     */
    void batchUser(List<HospitalUserDO> userList, Map<String, HospitalUserDept> userDepts, String hospId);
}
