package np.module.base.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.patient.PatientsExtendInfoDO;
import np.module.system.controller.admin.patient.vo.PatientRemarkVO;

/**
 * 患者扩展信息 Service 接口
 *
 */
public interface PatientsExtendInfoService extends IService<PatientsExtendInfoDO> {

    // 获取患者备注列表
    List<PatientRemarkVO> getPatientRemarkList(String patientId);

    // 保存或修改患者备注
    void saveOrUpdatePatientRemark(PatientRemarkVO patientRemarkVO);
}
