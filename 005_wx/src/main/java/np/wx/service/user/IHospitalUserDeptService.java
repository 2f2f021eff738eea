package np.wx.service.user;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.dal.dataobject.user.HospitalUserDept;

/**
 * 用户和部门关联表(HospitalUserDept)表服务接口
 *
 */
public interface IHospitalUserDeptService extends IService<HospitalUserDept> {

    /**
     * 构建用户和部门的关联关系
     *
     * @param weResult 微信部门结果
     */
    void buildSysUserDept(List<HospitalUserDept> weResult);

    /**
     * 批量新增或则更新关联数据
     *
     * @param userDeptList 用户和部门关联列表
     */
    void batchUserDept(List<HospitalUserDept> userDeptList, String corpId);
}
