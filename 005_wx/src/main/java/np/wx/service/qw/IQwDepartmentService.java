package np.wx.service.qw;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.hospital.HospitalDeptDO;
import np.wx.dal.dto.department.WeDeptReqDTO;
import np.wx.dal.dto.department.WeDeptRespDTO;
import np.wx.dal.dto.department.WeSimpleDeptDTO;

/**
* 类名称：IQwDepartmentService
* 类说明：企业微信部门服务
*/
public interface IQwDepartmentService extends IService<HospitalDeptDO> {
    /**
     * 获取用户所属部门列表
     *
     * @param deptDTO
     * @return
     */
    WeSimpleDeptDTO getSimpleDeptList(WeDeptReqDTO deptDTO);

    /**
     * 获取指定部门详情
     * @param reqDTO
     * @return
     */
    WeDeptRespDTO getDeptDetail(WeDeptReqDTO reqDTO);
}
