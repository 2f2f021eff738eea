/*
 * Maps the patient mini-program's WeChat-user endpoints under /system/patient/wxUser onto service
 * calls, wrapping each result in a CommonResult through success. The endpoints cover the user's
 * patients, user details, message lists and paged service records, read-status flags, joining a
 * doctor team, archive lookup and creation, and creating or finding a WeChat user. Every handler
 * except createArchive delegates to PatientsWxUsersService, while createArchive goes to
 * PatientsService. No state is kept here beyond the two injected services, and no call order is
 * enforced, so any sequencing is left to the client and the services.
 */
package np.module.system.controller.app.patient;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.framework.common.pojo.PageResult;
import np.module.base.api.message.dto.req.MessageListReqDTO;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsWxUsersService;
import np.module.system.controller.app.patient.vo.AddPatientToDoctorTeamVO;
import np.module.system.controller.app.patient.vo.PatientsWxUsersRespVO;
import np.module.system.controller.app.patient.vo.req.ArchiveReqVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;
import np.module.system.controller.app.patient.vo.resp.MessageRespVO;
import np.module.system.controller.app.patient.vo.resp.PatientArchiveTeamRespVO;
import np.module.system.controller.app.patient.vo.resp.PatientsTeamRespVO;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "患者端小程序 - 客户微信用户信息")
@RestController
@RequestMapping("/system/patient/wxUser")
@Validated
@SuppressWarnings("ALL")
public class AppPatientsWxUsersController {

    /**
     * Backs every endpoint except createArchive.
     */
    @Resource
    private PatientsWxUsersService wxUsersService;

    /**
     * Used only by createArchive.
     */
    @Resource
    private PatientsService patientsService;

    @GetMapping("/queryPatients")
    public CommonResult<List<PatientsTeamRespVO>> getPatients(
            @RequestParam(name = "wxUserId") String wxUserId
    ) {
        return success(wxUsersService.getPatients(wxUserId));
    }

    @GetMapping("/queryWxUserInfo")
    public CommonResult<PatientsWxUsersRespVO> getUserById(
            @RequestParam(name = "id") String id,
            @RequestParam(required = false) String sceneId,
            @RequestParam(required = false) Boolean resultAllowNull
    ) {
        // sceneId and resultAllowNull are optional, so either may reach getDetailById as null. The
        // Boolean stays boxed and is not defaulted to false here.
        return success(wxUsersService.getDetailById(id, sceneId, resultAllowNull));
    }

    @PostMapping("/queryMessageList")
    public CommonResult<List<MessageRespVO>> getMessageList(@RequestBody MessageListReqDTO messageReqDTO) {
        // Takes the same MessageListReqDTO as getMessageRecordList but returns a plain list
        // instead of a page.
        return success(wxUsersService.getMessageList(messageReqDTO));
    }

    @PostMapping("/getMessageRecordList")
    @Operation(summary = "获取记录列表 - 宣教、随访、量表和满意度")
    public CommonResult<PageResult<MessageRecordRespVO>> getMessageRecordList(@RequestBody MessageListReqDTO listReqDTO) {
        return success(wxUsersService.getMessagePage(listReqDTO));
    }


    @GetMapping("/saveRead")
    @Operation(summary = "设置服务记录，已读未读")
    public CommonResult<Boolean> saveRead(
            @RequestParam String id,//记录ID
            @RequestParam String eventId,//消息ID
            @RequestParam String sendDate,
            String wxUserId,//微信用户Id
            String materialId
    ) {
        // The service takes materialId before wxUserId, the reverse of this method's parameter
        // order. Neither has @RequestParam, so both are optional query parameters and may be null,
        // while id, eventId and sendDate are required.
        return success(wxUsersService.saveMaterialStatus(id, eventId, sendDate, materialId, wxUserId));
    }

    @GetMapping("/saveAllReadByWxUserId")
    @Operation(summary = "批量设置服务记录，已读未读")
    public CommonResult<Boolean> saveAllReadByWxUserId(
            @RequestParam String wxUserId//微信用户ID
    ) {
        // Marks all records for the given WeChat user in one service call, instead of one call per
        // record as saveRead does.
        return success(wxUsersService.saveMaterialStatusByWxUserId(wxUserId));
    }

    @GetMapping("/getReadStatus")
    @Operation(summary = "获取（如文章）服务记录，已读未读")
    public CommonResult<Boolean> getReadStatus(
            @RequestParam String id,//记录ID
            @RequestParam String eventId,//消息ID
            @RequestParam String sendDate,
            String patId//患者ID
    ) {
        // patId is unannotated and therefore an optional query parameter. The three annotated
        // parameters must be present or the request is rejected.
        return success(wxUsersService.getReadStatus(id, eventId, sendDate, patId));
    }

    @PostMapping("/addPatientToDoctorTeam")
    public CommonResult<Boolean> addPatientToDoctorTeam(
            @RequestBody AddPatientToDoctorTeamVO reqVO
    ) {
        return success(wxUsersService.addPatientToDoctorTeam(reqVO));
    }

    @PostMapping("/saveOrUpdateUserInfo")
    @Operation(summary = "保存或更新个人微信用户的信息")
    public CommonResult<Boolean> saveOrUpdateWxUserInfo(
            @RequestBody AddPatientToDoctorTeamVO reqVO
    ) {
        // Uses the same request type and the same service method as addPatientToDoctorTeam, so
        // both paths reach identical service logic.
        return success(wxUsersService.addPatientToDoctorTeam(reqVO));
    }

    @GetMapping("/isPatientArchiveByUserId")
    @Operation(summary = "根据医生userId查询微信用户是否在该团队建档")
    public CommonResult<PatientArchiveTeamRespVO> isPatientArchiveByUserId(
            @RequestParam String userId,//医生用户ID
            String wxUserId,
            String type
    ) {
        // Only userId is required. wxUserId and type are unannotated optional parameters and may
        // reach the service as null.
        return success(wxUsersService.isPatientArchiveByUserId(userId, wxUserId, type));
    }

    @PostMapping("/createArchive")
    public CommonResult<String> createArchive(@RequestBody ArchiveReqVO reqVO) {
        // The returned String from createArchiveByHIS is passed back unchanged as the response
        // data.
        return success(patientsService.createArchiveByHIS(reqVO));
    }

    @PostMapping("/createPatientWxUser")
    public CommonResult<PatientsWxUsersRespVO> createPatientWxUser(@RequestBody PatientsWxUsersRespVO reqVO) {
        // PatientsWxUsersRespVO serves as both the request body and the response type.
        return success(wxUsersService.createPatientWxUser(reqVO));
    }

    @GetMapping("/queryWxUserByPatientIdCard")
    public CommonResult<PatientsWxUsersRespVO> queryWxUserByPatientIdCard(@RequestParam String idCard) {
        // idCard is required, and the lookup runs entirely in the service. Whatever it returns,
        // including null, is wrapped as-is.
        return success(wxUsersService.getUserByPatientIdCard(idCard));
    }
}
