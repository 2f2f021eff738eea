/*
 * Declares operations on pre-consultation results: paged listing, saving a submitted result, to-do
 * entries for a list of patients, merging a patient's results for a logged-in user, detail lookup,
 * message records by parameters, and reclaim counts per library id.
 */
package np.module.base.service.preConsultation;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.preConsultation.dto.req.PreConsultationListReqDTO;
import np.module.base.api.preConsultation.dto.resp.PreConsultationResultRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.preConsultation.PreConsultationResultInfoDO;
import np.module.system.controller.admin.preConsultation.vo.PreResultInfoParamVO;
import np.module.system.controller.admin.preConsultation.vo.req.PreConsultationResultReqVO;
import np.module.system.controller.admin.preConsultation.vo.resp.PreConsultationResultRespVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;

public interface PreConsultationResultInfoService extends IService<PreConsultationResultInfoDO> {
    PageResult<PreConsultationResultRespDTO> getPageList(PreConsultationListReqDTO reqDTO);

    Boolean savePreConsultationResult(PreConsultationResultReqVO preConsultationResultReqVO);

    Map<String, List<ToDoListRespDTO>> mapRecordInPatientIds(List<String> patientIds, HospitalUserDO hospitalUserDO);

    void mergePatientResultList(String patientId, String loginUserId);

    PreConsultationResultRespVO queryPreConsultationDetail(String id);

    List<MessageRecordRespVO> getMessageRecordByParams(PreResultInfoParamVO paramVO);

    /**
     * The library service passes the ids of one page of library entries and reads counts by those
     * ids; an id absent from the map gets no count.
     */
    Map<String, Integer> getReclaimNumByPreIds(Collection<String> indeedPreIds);
}
