/*
 * Declares the hospital staff service on top of IService CRUD. It covers lookups by id, wechat id,
 * hospital or department, user trees, login info and permissions, paging, and patient and tag
 * queries.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;
import java.util.Set;

import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.hospital.dto.resp.UserLoginInfoRespDTO;
import np.module.base.api.hospital.dto.resp.UserRespDTO;
import np.module.base.api.patient.dto.resp.PatientRespDTO;
import np.module.base.api.user.dto.UserStructureRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;

/**
 * <p>
 * 医院员工表 服务类
 * </p>
 *
 */
public interface HospitalUserService extends IService<HospitalUserDO> {

    List<HospitalUserDO> getUsersByHospitalId(String id);

    void updateUser(HospitalUserDO hospitalUserDO);

    void changeUserStatus(String userId, String status);

    List<HospitalUserDO> getUserInIDsAndHospId(List<String> ids, String id);

    /**
     * The statistics service calls this with an empty hospital id and looks up the returned
     * entries by user id.
     */
    Map<String,HospitalUserDO> mapInIDsAndHospId(List<String> ids, String id);

    HospitalUserDO getUserByWechatId(String userId, String hospId);

    void updateBatchInId(List<HospitalUserDO> list);

    List<HospitalUserDO> getAbleUserByHospId(String hospId);

    List<UserStructureRespDTO> userTree(String hospId, String deptId, String name, String status);

    List<UserRespDTO> listByHospIdAndKeyword(String hospId, String keyword);

    /**
     * The statistics service passes a request built with only userIdList set and keys the result
     * by wechat id.
     */
    List<HospitalUserDO> getHospitalUserList(HospitalUserReqDTO hospitalUserQueryDTO);

    HospitalUserDO getUserById(String userId);

    Set<String> getUserDataScopeDeptIds(Long id);

    List<PatientRespDTO> getPatients(String hospId, String departmentId);

    List<TagLibRecordDO> getPatientTag(String tagId);

    UserLoginInfoRespDTO getLoginInfoById(String userId);

    UserLoginInfoRespDTO getLoginUserInfo();

    UserLoginInfoRespDTO getLoginUserAuth();

    UserRespDTO getUserDetail(String id);

    List<UserRespDTO> listByParams(HospitalUserReqDTO wxUserReqDTO);


    /**
     * The statistics sweep treats this number as the count of users to page through for an
     * organization, 100 at a time.
     */
    int getTotal(String id);

    /**
     * Takes a Page with number and size set (size 100 in the statistics sweep) and returns a page
     * whose records are that slice of the organization's users.
     */
    Page<HospitalUserDO> getPageList(String id, Page<HospitalUserDO> userDOPage);

    Boolean isLoginUserSuperAdmin();

    List<String> getUserTitle(String userId);
}
