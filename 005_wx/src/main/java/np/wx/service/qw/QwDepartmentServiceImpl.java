/*
 * A department service built on MyBatis-Plus ServiceImpl, so it inherits generic CRUD over
 * HospitalDeptDO through HospitalDeptMapper. Its own two methods forward department queries to the
 * WeChat department API client.
 */
package np.wx.service.qw;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import np.wx.common.api.IWeChatDeptApi;
import np.wx.dal.dataobject.hospital.HospitalDeptDO;
import np.wx.dal.dto.department.WeDeptReqDTO;
import np.wx.dal.dto.department.WeDeptRespDTO;
import np.wx.dal.dto.department.WeSimpleDeptDTO;
import np.wx.dal.mapper.hospital.HospitalDeptMapper;

import org.springframework.stereotype.Service;

@Service
public class QwDepartmentServiceImpl extends ServiceImpl<HospitalDeptMapper, HospitalDeptDO> implements IQwDepartmentService{
    @Resource
    private IWeChatDeptApi weChatDeptApi;


    @Override
    public WeSimpleDeptDTO getSimpleDeptList(WeDeptReqDTO reqDTO) {
        // The department id is passed twice: inside the request and again as a separate argument.
        return weChatDeptApi.getSimpleDeptList(reqDTO, reqDTO.getDeptId());
    }

    @Override
    public WeDeptRespDTO getDeptDetail(WeDeptReqDTO reqDTO) {
        return weChatDeptApi.getDeptDetail(reqDTO);
    }
}
