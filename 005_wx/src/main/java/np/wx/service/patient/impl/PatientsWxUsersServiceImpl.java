/*
 * Keeps the WeChat user rows of patients and their links to hospital staff users. editExternal
 * upserts a user matched by hospital plus wxUserId or unionId, then upserts the staff-patient link
 * built from the follow info. createUserByUserUid creates or refreshes an anonymous mini-program
 * user whose wxUserId has the form "<counter>_<uid>". The lookup helpers accept either a wxUserId
 * or a primary id. The batch map keeps the most recently updated row for each wxUserId.
 */
package np.wx.service.patient.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.wx.api.dto.customer.WeCustomerRespDTO;
import np.wx.api.dto.req.WxAppletPhoneInfoReqDTO;
import np.wx.common.api.IWxAppletApi;
import np.wx.common.utils.DateUtils;
import np.wx.common.utils.StringUtils;
import np.wx.common.utils.uuid.IdUtils;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dataobject.hospital.HospitalUserPatientsUserDO;
import np.wx.dal.dataobject.patient.PatientsWxUsersDO;
import np.wx.dal.mapper.patient.PatientsWxUsersMapper;
import np.wx.dal.vo.patient.PatientsWxUsersParamVO;
import np.wx.service.hospital.HospitalUserPatientsUserService;
import np.wx.service.patient.PatientsWxUsersService;
import np.wx.service.user.IHospitalUserDOService;

import org.springframework.stereotype.Service;

/**
 * 患者微信用戶 实现类
 */
@Service
public class PatientsWxUsersServiceImpl extends ServiceImpl<PatientsWxUsersMapper, PatientsWxUsersDO> implements PatientsWxUsersService {


    @Resource
    private IHospitalUserDOService userDOService;

    @Resource
    private HospitalUserPatientsUserService userPatientsUserService;

    @javax.annotation.Resource
    private IWxAppletApi iWxAppletApi;


    @Override
    public void editExternal(PatientsWxUsersDO patientsUser, WeCustomerRespDTO.FollowInfo info) {
        // A row matches within the hospital by either wxUserId or unionId; MyBatis-Plus getOne
        // with only a wrapper throws when more than one row matches.
        PatientsWxUsersDO one = this.getOne(new QueryWrapper<PatientsWxUsersDO>().lambda()
                .eq(PatientsWxUsersDO::getHospId, patientsUser.getHospId())
                .and(item -> item.eq(PatientsWxUsersDO::getWxUserId, patientsUser.getWxUserId()).or()
                        .eq(PatientsWxUsersDO::getUnionId, patientsUser.getUnionId())));

        // The staff user comes from the follow info's userId; when there is none, only the patient
        // user row is written and the method returns.
        HospitalUserDO byWeChatId = userDOService.getByWeChatId(info.getUserId(), patientsUser.getHospId());
        if(one!=null && one.getId()!=null){
            // The stored id is copied onto the incoming object, so updateById writes over the
            // matched row instead of inserting a new one.
            patientsUser.setId(one.getId());
            this.updateById(patientsUser);
            if (byWeChatId == null) return;

            //修改
            HospitalUserPatientsUserDO byUserAndPatient = userPatientsUserService.getByUserAndPatient(patientsUser.getId(), byWeChatId.getId(), patientsUser.getHospId());
            if(byUserAndPatient !=null && byUserAndPatient.getId() != null){
                byUserAndPatient.setUpdater("SYSTEM");
            }else{
                byUserAndPatient = new HospitalUserPatientsUserDO();
                byUserAndPatient.setCreator("SYSTEM");
            }
            byUserAndPatient.setUserId(byWeChatId.getId());
            byUserAndPatient.setPatientsUserId(patientsUser.getId());
            byUserAndPatient.setRemark(info.getRemark());
            byUserAndPatient.setDescription(info.getDescription());
            // Remark mobiles are joined with commas, e.g. ["a","b"] becomes "a,b".
            byUserAndPatient.setRemarkMobile( info.getRemarkMobiles().stream().collect(Collectors.joining(",")));
            // createTime is in seconds and is multiplied by 1000L in long arithmetic to get the
            // milliseconds the converter takes.
            byUserAndPatient.setAddTime(DateUtils.timeStampToLocalDateTime(info.getCreateTime() * 1000L));
            byUserAndPatient.setAddWay(info.getAddWay());
            byUserAndPatient.setHospId(patientsUser.getHospId());

            // The operator's WeChat id maps to the staff id if it is this staff member's, to the
            // patient user id if it is the patient's, or else is kept raw; a null operator leaves
            // the field unset.
            if(info.getOperUserId()!=null){
                //操作人为本院用户
                if(info.getOperUserId().equals(byWeChatId.getWechatId())){
                    byUserAndPatient.setOperUserId(byWeChatId.getId());
                }else if (info.getOperUserId().equals(patientsUser.getWxUserId())){
                    byUserAndPatient.setOperUserId(patientsUser.getId());
                }else{
                    //非本院人操作
                    byUserAndPatient.setOperUserId(info.getOperUserId());
                }
            }
            byUserAndPatient.setState(info.getState());
            // Every link written here is set to status "1".
            byUserAndPatient.setStatus("1");
            userPatientsUserService.insertOrUpdate(byUserAndPatient);
        }else{
            // A new row gets a fresh UUID and SYSTEM as its creator before the link is built the
            // same way as above.
            patientsUser.setId(IdUtils.fastSimpleUUID());
            patientsUser.setCreator("SYSTEM");
            this.save(patientsUser);
            if (byWeChatId == null) return;


            HospitalUserPatientsUserDO hupudo = new HospitalUserPatientsUserDO();
            hupudo.setUserId(byWeChatId.getId());
            hupudo.setPatientsUserId(patientsUser.getId());
            hupudo.setCreator("SYSTEM");
            hupudo.setRemark(info.getRemark());
            hupudo.setDescription(info.getDescription());
            hupudo.setRemarkMobile(info.getRemarkMobiles().stream().collect(Collectors.joining(",")));
            hupudo.setAddTime(DateUtils.timeStampToLocalDateTime(info.getCreateTime() * 1000L));
            hupudo.setAddWay(info.getAddWay());
            hupudo.setHospId(patientsUser.getHospId());
            hupudo.setStatus("1");

            if(info.getOperUserId()!=null) {
                //操作人为本院用户
                if(info.getOperUserId().equals(byWeChatId.getWechatId())){
                    hupudo.setOperUserId(byWeChatId.getId());
                }else if (info.getOperUserId().equals(patientsUser.getWxUserId())){
                    hupudo.setOperUserId(patientsUser.getId());
                }else{
                    //非本院人操作
                    hupudo.setOperUserId(info.getOperUserId());
                }
            }
            hupudo.setState(info.getState());

            userPatientsUserService.insertOrUpdate(hupudo);
        }
    }

    @Override
    public void removeByHospId(String hospId) {
        // Deletes every WeChat user row of the given hospital and sets updater to SYSTEM in the
        // same wrapper.
        this.remove(new UpdateWrapper<PatientsWxUsersDO>().lambda()
                .eq(PatientsWxUsersDO::getHospId, hospId)
                .set(BaseNoLogicDO::getUpdater,"SYSTEM"));
    }

    @Override
    public PatientsWxUsersDO createUserByUserUid(String uid) {
        // Finds the row whose unionId is uid and whose wxUserId ends with "_" + uid; passing false
        // makes getOne return the first match instead of throwing on several.
        PatientsWxUsersDO one = this.getOne(new QueryWrapper<PatientsWxUsersDO>().lambda().eq(PatientsWxUsersDO::getUnionId, uid).likeLeft(PatientsWxUsersDO::getWxUserId, "_" + uid), false);
        // These fixed fields are applied in both branches, so an update also resets hospId, name,
        // avatar, type and creator.
        PatientsWxUsersDO pwudo = new PatientsWxUsersDO();
        pwudo.setHospId("d8f31ba1d5de49c28ab1f07e7aed3fa2");
        pwudo.setUnionId(uid);
        pwudo.setName("anonymous");
        pwudo.setAvatar("https://static.example/api/minioTransServer/pom-resources/assets/img/pic-patient-avatar.png");
        pwudo.setType("3");
        pwudo.setCreator("MP");
        pwudo.setLastInteractionDate(LocalDateTime.now());

        if (one != null && one.getId() != null) {
            String wxUserId = one.getWxUserId();
            // The counter is the part before the first underscore plus one, e.g. "3_abc" becomes
            // "4_abc"; every call on an existing user increments it.
            Integer i = Integer.parseInt(Arrays.stream(wxUserId.split("_")).findFirst().orElse("0")) + 1;
            pwudo.setId(one.getId());
            pwudo.setWxUserId(i+"_"+uid);
            //修改最后交互时间
            pwudo.setLastInteractionDate(LocalDateTime.now());
            this.updateById(pwudo);
        }else{
            pwudo.setId(IdUtils.fastSimpleUUID());
            // A first-time uid starts at counter 0, e.g. "0_abc".
            pwudo.setWxUserId("0_"+uid);
            this.save(pwudo);
        }
        return pwudo;
    }

    @Override
    public void editPatientsWxUsersById(PatientsWxUsersParamVO paramVO) {
        PatientsWxUsersDO byId = getById(paramVO.getId());
        if (byId == null) return;
        //欢迎语链接非空时更新
        if (paramVO.getWelcomeLink() != null && !paramVO.getWelcomeLink().equals("")) {
            byId.setWelcomeLink(paramVO.getWelcomeLink());
        }
        if (paramVO.getWelcomeAppLink() !=null && !paramVO.getWelcomeAppLink().equals("")) {
            byId.setWelcomeAppLink(paramVO.getWelcomeAppLink());
        }
        this.updateById(byId);
    }

    @Override
    public PatientsWxUsersDO getByWxUserId(String wxUserId,String hospId) {
        // The hospital filter applies only when hospId is non-empty; the value is matched against
        // both wxUserId and the primary id, and the newest createTime wins.
        return this.getOne(new QueryWrapper<PatientsWxUsersDO>().lambda()
                .eq(StringUtils.isNotEmpty(hospId),PatientsWxUsersDO::getHospId,hospId)
                .and(item -> item.eq(PatientsWxUsersDO::getWxUserId,wxUserId).or().eq(PatientsWxUsersDO::getId,wxUserId))
                .orderByDesc(BaseNoLogicDO::getCreateTime)
                .last("limit 1")
        );
    }

    @Override
    public String getUserPhoneNo(String code) {
        WxAppletPhoneInfoReqDTO dto = new WxAppletPhoneInfoReqDTO();
        dto.setCode(code);
        // The mini-program phone code is exchanged through the WeChat API, and the phone number
        // inside phone_info is returned.
        return iWxAppletApi.getUserPhoneNumber(dto).getPhone_info().getPhoneNumber();
    }

    @Override
    public Map<String, PatientsWxUsersDO> getWxUserIdMapByWxUserIds(List<String> wxUserIdList, String hospId) {
        // Null or empty input returns an empty map without querying.
        if (wxUserIdList == null || wxUserIdList.size() == 0) {
            return new HashMap<>();
        }

        LambdaQueryWrapper<PatientsWxUsersDO> queryWrapper = new QueryWrapper<PatientsWxUsersDO>().lambda()
                .eq(StringUtils.isNotEmpty(hospId), PatientsWxUsersDO::getHospId, hospId)
                .in(PatientsWxUsersDO::getWxUserId, wxUserIdList);

        List<PatientsWxUsersDO> patientsUsersDOS = this.list(queryWrapper);

        Map<String, PatientsWxUsersDO> wxUserMap = new HashMap<>();
        if (patientsUsersDOS == null || patientsUsersDOS.size() == 0) {
            return wxUserMap;
        }

        for (PatientsWxUsersDO patientsUsersDO : patientsUsersDOS) {
            // For duplicate wxUserIds the row with the later updateTime is kept, e.g. rows updated
            // at t1 and t2 > t1 leave t2; equal times keep the first row seen.
            if (wxUserMap.containsKey(patientsUsersDO.getWxUserId())) {
                if (wxUserMap.get(patientsUsersDO.getWxUserId()).getUpdateTime().isBefore(patientsUsersDO.getUpdateTime())) {
                    wxUserMap.put(patientsUsersDO.getWxUserId(), patientsUsersDO);
                }
            } else {
                wxUserMap.put(patientsUsersDO.getWxUserId(), patientsUsersDO);
            }

        }

        return wxUserMap;
    }

    @Override
    public String getOpenIdByWxUserId(String wxUserId) {
        if (wxUserId == null || wxUserId.trim().isEmpty()) {
            return null;
        }

        // A null hospId searches all hospitals, and the value may also match a primary id.
        PatientsWxUsersDO wxUser = getByWxUserId(wxUserId, null);
        return wxUser != null ? wxUser.getOpenId() : null;
    }
}
