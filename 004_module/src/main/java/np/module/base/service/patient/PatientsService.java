/*
 * Declares the service contract over PatientsDO rows. By extending MyBatis-Plus IService, it
 * inherits generic save, update, remove and query methods for that entity. It adds lookups, pages,
 * maps and write operations, many of which take string ids paired with a hospId. Results are
 * PatientsDO rows or response DTOs and VOs. The interface keeps no state and fixes no call order,
 * so all behaviour comes from the implementing class.
 */
package np.module.base.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.patient.dto.req.CustomerListRepDTO;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.api.patient.dto.req.PatientWeightReqDTO;
import np.module.base.api.patient.dto.resp.LastContactRespDTO;
import np.module.base.api.patient.dto.resp.PatientDiseaseRespDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.patient.dto.resp.PatientStatisticRespDTO;
import np.module.base.api.patient.dto.resp.PatientWeightRespDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.api.tag.dto.req.TagEditReqDTO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.system.controller.admin.patient.vo.PatientListReqVO;
import np.module.system.controller.admin.patient.vo.PatientRespVO;
import np.module.system.controller.admin.patient.vo.req.PatientBaseInfoVO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;
import np.module.system.controller.app.patient.vo.TemporaryPatientsVO;
import np.module.system.controller.app.patient.vo.req.ArchiveReqVO;

public interface PatientsService extends IService<PatientsDO> {

    List<PatientsDO> listByHospId(String hospId);

    PatientsDO createPatientTag(List<TagEditReqDTO> list, String patientId, String hospId);

    PageResult<PatientRespVO> getPatientList(PatientListReqVO reqDTO);

    List<LastContactRespDTO> getLastContact(String patientId, String hospId, String teamId);

    List<PatientsDO> getPatientsByParam(PatientReqDTO reqDTO);

    List<PatientsDO> listInWxUserId(List<String> openidList, String loginUserId);

    /**
     * Returns a single PatientsDO per String key, so each entry can be looked up directly; the
     * signature does not fix which field forms the key.
     */
    Map<String, PatientsDO> mapInIdsAndHospId(List<String> oldPatientIds, String hospId);

    List<PatientsDO> listByGroupIdAndName(String groupNumMin, String hospId);

    PatientRespDTO getPatientDetail(String patientId, String hospId);

    List<PatientRespDTO> getPatientRespDTOList(PatientReqDTO reqDTO);

    /**
     * Paged counterpart of the list method above with the same request type, wrapping results in
     * PageResult instead of a plain List.
     */
    PageResult<PatientRespDTO> getPatientRespDTOPage(PatientReqDTO reqDTO);

    List<ToDoListRespDTO> getToDoRecordList(String patientId);

    List<ToDoListRespDTO> getFinishedRecordList(String patientId);

    List<PatientsDO> listInWxUserIdByTeamId(List<String> wxUserIds, String teamId, String hospId);

    List<PatientsDO> listByGroupIdAndWIdAndTId(String baseGroupId, List<String> wxUserIds, String teamId);

    /**
     * Groups lists of string ids under String keys, so one call can answer for a whole list of
     * groupIds.
     */
    Map<String, List<String>> listPatientIdsByGroupIdsBatch(List<String> groupIds, String hospId);

    List<TagLibRecordDTO> getPatientTagList(String patientId);

    String updateAndRemoveTemporaryPatients(TemporaryPatientsVO reqVO);

    List<TagLibRecordDTO> getPatientArchivesTagList(String patientId);

    String validatedPatient(String idCard, String hospId);

    List<TagLibDTO> getBaseArchiveTag();

    List<TagLibDTO> getPatientDetailArchiveTag(String patientId);

    List<PatientDiseaseRespDTO> getPatientDiseaseList(String archiveId);

    List<TagLibRecordDTO> getPatientTagListAll(String archiveId);

    /**
     * Returns a Boolean wrapper rather than a primitive, so a caller that unboxes it must handle a
     * possible null.
     */
    Boolean syncCreatePatientByWxUser(String openId);

    Boolean deletePatientById(String patientId);

    /**
     * This method and the one below both declare IOException, so callers must catch or propagate
     * it; saving returns a response DTO, while updating returns a String.
     */
    PatientWeightRespDTO saveWeightUser(PatientWeightReqDTO reqDTO) throws IOException;

    String updateWeightUser(PatientWeightReqDTO reqDTO) throws IOException;

    List<PatientsDO> getListByGroupIdAndOther(String finalGroupId, PatientReqDTO patientReqDTO);

    String syncPatientById(String patientId, String hospId, String loginUserId);

    String createArchiveByHIS(ArchiveReqVO vo);

    List<PatientsDO> queryPatientByKeyword(PatientReqDTO reqDTO);

    List<ToDoListRespDTO> getPatientTaskRecord(String archiveId, String hospId);

    PageResult<PatientRespDTO> queryPatientsByCase(PatientsCaseReqVO reqVO);

    Boolean savePatientBaseInfo(PatientBaseInfoVO reqVO);

    /**
     * 患者统计数据
     */
    List<PatientStatisticRespDTO> getPatientStatistic(CustomerListRepDTO reqDTO);

    PatientsDO getPatientByIdCard(String idCard);

    /**
     * Takes no arguments and returns nothing, so its only effect is through side effects of the
     * implementation.
     */
    void syncPatientAge();
}
