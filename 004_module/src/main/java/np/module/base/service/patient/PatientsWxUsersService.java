/*
 * Defines the service for WeChat user records linked to patients and hospitals, and inherits basic
 * create, read, update and delete operations on PatientsWxUsersDO from the MyBatis-Plus IService.
 * Two default methods resolve a user from one identifier and turn the row into a response object
 * with an archive link. Every other method is abstract and is left to an implementing class. These
 * cover patient lists, messages, material read status, archives and to-do items.
 */
package np.module.base.service.patient;

import com.alibaba.cloud.commons.lang.StringUtils;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import jodd.util.StringUtil;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.pojo.PageResult;
import np.framework.common.util.object.BeanUtils;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.message.dto.req.MessageListReqDTO;
import np.module.base.api.patient.dto.req.PatientToDoListReq;
import np.module.base.api.patient.dto.req.PatientWxUsersReqDTO;
import np.module.base.api.patient.dto.resp.PatientAssociationRespDTO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.system.controller.admin.patient.vo.PatientArchiveVO;
import np.module.system.controller.admin.patient.vo.PatientWxUsersParamVO;
import np.module.system.controller.app.patient.vo.AddPatientToDoctorTeamVO;
import np.module.system.controller.app.patient.vo.PatientsWxUsersRespVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;
import np.module.system.controller.app.patient.vo.resp.MessageRespVO;
import np.module.system.controller.app.patient.vo.resp.PatientArchiveTeamRespVO;
import np.module.system.controller.app.patient.vo.resp.PatientsTeamRespVO;
import np.module.system.enums.ErrorCodeConstants;

/**
 * 微信用户信息 Service 接口
 *
 */
public interface PatientsWxUsersService extends IService<PatientsWxUsersDO> {

    Map<String, PatientsWxUsersDO> mapInIdsAndHospId(List<String> wxUserId, String hospitalId);

    List<PatientsWxUsersDO> listByHospId(String hospId);

    /**
     * Resolves one user into a response object. It throws WX_USER_NOT_EXISTS when no row matches,
     * so callers never receive null from this overload.
     */
    default PatientsWxUsersRespVO getUserById(String wxUserId) {
        // An empty or null identifier is rejected as an unauthenticated user before any query
        // runs.
        if (StringUtil.isEmpty(wxUserId)){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.WX_USER_NOT_AUTH);
        }
        // The same value is compared against three columns (row id, WeChat user id and union id),
        // joined with OR. Passing false to getOne means several matching rows do not cause an
        // exception; MyBatis-Plus takes the first row. Sorting by update time descending therefore
        // makes the most recently updated record win.
        PatientsWxUsersDO dbWxUsersDO = this.getOne(new QueryWrapper<PatientsWxUsersDO>().lambda()
                .eq(PatientsWxUsersDO::getId, wxUserId).or()
                .eq(PatientsWxUsersDO::getWxUserId, wxUserId).or()
                .eq(PatientsWxUsersDO::getUnionId, wxUserId)
                .orderByDesc(PatientsWxUsersDO::getUpdateTime), false);
        // The null check just below keeps the archive-link step from running on a missing row.
        PatientsWxUsersRespVO patientsWxUsers = BeanUtils.toBean(dbWxUsersDO, PatientsWxUsersRespVO.class);
        if (Objects.nonNull(dbWxUsersDO)) {
            // The welcome link is preferred. If it is null or empty, the app link is used instead.
            // For example, a welcome link of "" and an app link of "a" gives an archive link of
            // "a".
            patientsWxUsers.setArchiveLink(StringUtils.isEmpty(dbWxUsersDO.getWelcomeLink()) ? dbWxUsersDO.getWelcomeAppLink() : dbWxUsersDO.getWelcomeLink());
        }

        // Reaching this point with no result means no row matched any of the three columns.
        if (Objects.isNull(patientsWxUsers)) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.WX_USER_NOT_EXISTS);
        }
        return patientsWxUsers;
    }

    /**
     * Performs the same lookup as the one-argument overload. The only difference is that
     * resultNull lets the caller receive null instead of an exception when nothing matches.
     */
    default PatientsWxUsersRespVO getUserById(String wxUserId, Boolean resultNull) {
        if (StringUtil.isEmpty(wxUserId)){
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.WX_USER_NOT_AUTH);
        }
        PatientsWxUsersDO dbWxUsersDO = this.getOne(new QueryWrapper<PatientsWxUsersDO>().lambda()
                .eq(PatientsWxUsersDO::getId, wxUserId).or()
                .eq(PatientsWxUsersDO::getWxUserId, wxUserId).or()
                .eq(PatientsWxUsersDO::getUnionId, wxUserId)
                .orderByDesc(PatientsWxUsersDO::getUpdateTime), false);
        PatientsWxUsersRespVO patientsWxUsers = BeanUtils.toBean(dbWxUsersDO, PatientsWxUsersRespVO.class);
        if (Objects.nonNull(dbWxUsersDO)) {
            patientsWxUsers.setArchiveLink(StringUtils.isEmpty(dbWxUsersDO.getWelcomeLink()) ? dbWxUsersDO.getWelcomeAppLink() : dbWxUsersDO.getWelcomeLink());
        }

        if (Objects.isNull(patientsWxUsers)) {
            // The explicit null test avoids unboxing a null Boolean. A null or false resultNull
            // keeps the throwing behaviour of the one-argument overload.
            if(resultNull != null && resultNull){
                return null;
            }
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.WX_USER_NOT_EXISTS);
        }
        return patientsWxUsers;
    }

    /**
     * The result maps each key to a list, so one key can have several user records.
     */
    Map<String, List<PatientsWxUsersDO>> getPatientsWxUserByUid(List<String> unionIds);

    List<PatientsTeamRespVO> getPatients(String wxUserId);

    Boolean addPatientToDoctorTeam(AddPatientToDoctorTeamVO req);

    List<MessageRespVO> getMessageList(MessageListReqDTO req);

    /**
     * The sorts and teamId parameters are passed as plain strings. Their format is defined by
     * whichever class implements this method.
     */
    List<PatientArchiveVO> getPatientArchivesByWxUserId(String user, String hospitalId,String sorts, String teamId);

    Map<String, PatientsWxUsersDO> mapWxIdInIdsAndHospId(List<String> patientWechatIds, String hospId);

    PageResult<MessageRecordRespVO> getMessagePage(MessageListReqDTO reqDTO);

    Map<String, PatientsWxMaterialRecordDO> getMaterialRecordReadList(List<String> messageIds);

    Boolean saveMaterialStatus(String patientId, String hospitalId, String createBy, String patientWechatId, String materialId);

    Boolean getReadStatus(String createBy, String hospitalId, String patientId, String materialId);

    PatientArchiveTeamRespVO isPatientArchiveByUserId(String userId, String hospitalId, String sorts);

    List<PatientsWxUsersDO> notInIdByHospId(List<String> patientWechatIds,  String hospId);

    /**
     * The Boolean isNull flag follows the same style as resultNull and nullResult in the
     * neighbouring methods. Its exact effect is set by the implementation.
     */
    PatientsWxUsersRespVO getDetailById(String patientWechatId, String patientId, Boolean isNull);

    List<PatientsDO> getPatientListByWxUserId(String patientWechatId, Boolean nullResult);

    List<PatientAssociationRespDTO> listAssociationByPatientId(String id);

    void updatePatientWxUserRemark(String id, String hospitalId, String patientId, String patientWechatId);

    /**
     * Returns a paged result, while getPatientToDoList, which takes the same request type, returns
     * a plain list.
     */
    PageResult<ToDoListRespDTO> getPatientMaterialList(PatientToDoListReq reqDTO);

    List<ToDoListRespDTO> getPatientToDoList(PatientToDoListReq reqDTO);

    List<PatientsWxUsersDO> listByParam(PatientWxUsersParamVO paramVO);

    PageResult<PatientsWxUsersRespVO> getPageByParam(PatientWxUsersReqDTO paramVO);

    PatientsWxUsersRespVO createPatientWxUser(PatientsWxUsersRespVO respVO);

    PatientsWxUsersRespVO getUserByPatientIdCard(String idCard);

    Boolean saveMaterialStatusByWxUserId(String id);
}
