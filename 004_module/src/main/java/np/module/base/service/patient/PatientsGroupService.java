/*
 * Declares operations on PatientsGroupDO groups beyond the generic IService ones. It covers paged
 * and name-list reads, adding and deleting groups, and changing a patient's status. It also covers
 * checking a patient's membership against given group ids, listing a group's patients for a user
 * and hospital, finding groups by a tag string across hospitals, and a no-argument person-count
 * sync.
 */
package np.module.base.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.patient.dto.req.GroupListRepDTO;
import np.module.base.api.patient.dto.req.GroupNameListReqDTO;
import np.module.base.api.patient.dto.resp.GroupListRespDTO;
import np.module.base.api.patient.dto.resp.GroupNameListRespDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.dal.dataobject.patient.PatientsGroupDO;
import np.module.system.controller.admin.patient.vo.PatientGroupVO;

/**
 * 患者分组 Service 接口
 *
 */
public interface PatientsGroupService extends IService<PatientsGroupDO> {
    PageResult<GroupListRespDTO> getGroupPageList(GroupListRepDTO reqDTO);

    List<GroupNameListRespDTO> getGroupList(GroupNameListReqDTO reqDTO);

    Boolean addGroup(PatientGroupVO groupVO);

    void deleteGroupById(String groupId);

    /**
     * Keyed by group id, so callers can resolve many ids with a single call.
     */
    Map<String, PatientsGroupDO> mapInGroupIds(List<String> groupIds);

    void changeStatus(String patientId, String status);

    List<String> listGroupIdByPatientId(String patientId, List<String> groupIds);

    void syncPersonNumForPatientGroup();

    List<PatientRespDTO> getPatients(String groupId, String userId, String hospId);

    List<PatientsGroupDO> listGroupIdByTagName(String tagStr, List<String> hospIds);
}
