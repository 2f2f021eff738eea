package np.wx.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.wx.dal.dataobject.hospital.HospitalDeptDO;

/**
 * <p>
 * 科室表 服务类
 * </p>
 */
public interface HospitalDeptService extends IService<HospitalDeptDO> {

    /**
     * 批量更新科室信息
     * @param deptList 科室列表
     * @param hospitalId 医院id
     */
    void batchDepartment( List<HospitalDeptDO> deptList, String hospitalId);

    /**
     * 查询院内科室列表
     * @param weChatIdList 外部科室id
     * @param hospitalId 医院id
     * @return Map
     */
    Map<String, HospitalDeptDO> getDeptMapByWeChatIdList(List<String> weChatIdList, String hospitalId);
}
