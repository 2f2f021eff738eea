/*
 * Service contract for WeChat user rows: it inherits MyBatis-Plus CRUD and adds creating, editing,
 * removing and looking up users. Lookups key on an external user ID, some also scoped by a source
 * string.
 */
package np.wx.service.patient;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.wx.api.dto.customer.WeCustomerRespDTO;
import np.wx.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.dal.vo.patient.PatientsWxUsersParamVO;

/**
 * <p>
 * 微信用户信息表 服务类
 * </p>
 */
public interface PatientsWxUsersService extends IService<PatientsWxUsersDO> {

    /**
     * Takes both the stored user row and a FollowInfo entry from WeCustomerRespDTO, so an edit
     * works from local and customer-response data together.
     */
    void editExternal(PatientsWxUsersDO patientsWxUsersDO, WeCustomerRespDTO.FollowInfo followInfo);


    /**
     * Removal is keyed by hospId, not by row primary key.
     */
    void removeByHospId(String hospId);

    /**
     * 保存患者微信关系
     * @param openId 用户id
     * @return 患者微信用户
     */
    PatientsWxUsersDO createUserByUserUid(String openId);

    /**
     * 更新患者微信关系
     * @param usersVO 微信关系数据
     */
    void editPatientsWxUsersById(PatientsWxUsersParamVO usersVO);

    /**
     * Needs both the external user ID and a source, so the same ID can match different rows under
     * different sources.
     */
    PatientsWxUsersDO getByWxUserId(String externalUserId, String source);

    String getUserPhoneNo(String externalUserId);

    /**
     * Batch form of getByWxUserId under a single source, returning a map from String key to user
     * row.
     */
    Map<String, PatientsWxUsersDO> getWxUserIdMapByWxUserIds(List<String> externalUserIdList, String source);

    /**
     * 根据wxUserId查询openId
     * @param wxUserId 微信用户ID
     * @return openId
     */
    String getOpenIdByWxUserId(String wxUserId);
}
