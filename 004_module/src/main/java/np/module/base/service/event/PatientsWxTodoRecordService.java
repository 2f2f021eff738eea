/*
 * Extends MyBatis-Plus IService, so implementations inherit generic save, update, remove and query
 * operations on PatientsWxTodoRecordDO. On top of those it declares record lookups and changes
 * keyed by hospital, event, plan, message, patient and user ids, along with methods that return
 * request and response DTOs for listing, summaries and details.
 */
package np.module.base.service.event;

import com.baomidou.mybatisplus.extension.service.IService;

import java.time.LocalDateTime;
import java.util.List;
import java.util.Map;

import np.module.base.api.event.dto.req.EventListReqDTO;
import np.module.base.api.event.dto.req.EventSaveReqDTO;
import np.module.base.api.event.dto.resp.EventDetailRespDTO;
import np.module.base.api.event.dto.resp.EventSummaryRespDTO;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.patient.dto.resp.PatientsCaseInWxToDoRecordRespDTO;
import np.module.base.dal.dataobject.event.PatientsWxTodoRecordDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.system.controller.admin.hospital.vo.req.HospitalUserStatsReqVO;
import np.module.system.controller.admin.hospital.vo.resp.HospitalUserStatsRespVO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;

public interface PatientsWxTodoRecordService extends IService<PatientsWxTodoRecordDO> {

    void delByEventId(String hospitalId, String eventId);

    /**
     * Takes the hospital id and a plan id to select records, plus the new event time and new plan
     * id to write.
     */
    void setEventIdAndTimeByEventId(String hospitalId ,String planId ,LocalDateTime newEventTime ,String newPlanId);

    List<ToDoListRespDTO> getEventList(EventListReqDTO reqDTO);

    /**
     * Takes both a date-string range and a year and month; the signature does not say which of
     * them is used.
     */
    List<EventSummaryRespDTO> getSummaryMonth(String beginDate,String endDate,Integer year,Integer month);

    List<ToDoListRespDTO> getFutureList(EventListReqDTO reqDTO);

    List<ToDoListRespDTO> getFinishedList(EventListReqDTO reqDTO);

    Map<String, PatientsWxTodoRecordDO> mapToDoUserIdByMsgId(String msgId);

    List<PatientsWxTodoRecordDO> listToDoByEventId(String eventId);

    /**
     * Accepts several event ids and returns records grouped by event id.
     */
    Map<String, List<PatientsWxTodoRecordDO>> mapEIdToDoInEventId(List<String> eventId);

    List<ToDoListRespDTO> getTodoEventList(EventListReqDTO reqDTO);

    /**
     * Results are grouped by patient id, filtered by the ids, the given hospital user and a
     * status.
     */
    Map<String, List<ToDoListRespDTO>> mapPIdInPIdsAndStatus(List<String> pIdList, HospitalUserDO infoInUserId, String status);

    /**
     * The first list holds message ids, the second user ids, and the third the records to save or
     * update.
     */
    void saveOrUpdateBatchInMsgIds(List<String> ids, List<String> userIdList, List<PatientsWxTodoRecordDO> todoRecordList);

    void removeInMsgIds(List<String> msgIdList);

    void removeInUIdsAndEId(List<String> uIdList, List<String> eIdList);

    void finishEvent(String eventId);

    void saveBatchEvents(EventSaveReqDTO reqDTO);

    /**
     * Despite the update name, the method returns a list of statistics responses.
     */
    List<HospitalUserStatsRespVO> updateTodoCountByParam(HospitalUserStatsReqVO reqVO);

    EventDetailRespDTO getEventDetailById(String eventId, String userId);

    List<String> getPatientsCaseByParam(PatientsCaseReqVO reqVO);

    List<PatientsCaseInWxToDoRecordRespDTO> getPatientsCaseByPlan(PatientsCaseReqVO reqVO);
}
