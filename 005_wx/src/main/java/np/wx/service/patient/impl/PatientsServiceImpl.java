/*
 * Returns a patient record id for a WeChat user in a hospital, reusing an existing one or creating
 * a temporary, not-yet-archived record. createPatients first resolves the scene and team from
 * sceneState. It then collects candidate patient ids from this table and from the WeChat-user
 * association service, and asks the team service whether any of them is already in a team. When
 * none is, it saves a new record named by getNoArchivedNumber, joins it to the scene's doctor team
 * and adds a name tag. getNoArchivedNumber shares one Redis counter per calendar day across calls.
 */
package np.wx.service.patient.impl;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import np.wx.common.utils.StringUtils;
import np.wx.core.redis.RedisService;
import np.wx.dal.dataobject.patient.PatientsDO;
import np.wx.dal.dataobject.patient.PatientsTeamDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.wx.dal.mapper.patient.PatientsMapper;
import np.wx.dal.vo.patient.AddPatientParamsVO;
import np.wx.service.patient.PatientsService;
import np.wx.service.patient.PatientsTeamService;
import np.wx.service.patient.PatientsWxUsersAssociationService;
import np.wx.service.scene.SceneService;
import np.wx.service.tag.TagLibService;
import np.wx.service.tag.TagOperateStatsRecordService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 患者档案 Service 实现类
 */
@Service
public class PatientsServiceImpl extends ServiceImpl<PatientsMapper, PatientsDO> implements PatientsService {

    private static final Logger log = LoggerFactory.getLogger(PatientsServiceImpl.class);

    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;

    @Resource
    private RedisService redisService;

    @Resource
    private SceneService sceneService;

    @Resource
    private PatientsTeamService patientsTeamService;

    @Resource
    private TagLibService tagLibService;

    @Resource
    private PatientsWxUsersAssociationService wxUsersAssociationService;

    @Override
    public String createPatients(AddPatientParamsVO params) {
        // 根据 sceneState 查询 sceneId 和 teamId
        if (params.getSceneState() != null && !params.getSceneState().isEmpty() 
            && (params.getSceneId() == null || params.getSceneId().isEmpty())) {
            // The scene is looked up only when sceneState is given and sceneId is blank; on a miss
            // sceneId stays empty, so addPatientToDoctorTeam later skips the team and the scene
            // tag.
            SceneDO scene = sceneService.getByIdAndHospId(params.getSceneState(), params.getHospId());
            if (scene != null) {
                params.setSceneId(scene.getId());
                params.setTeamId(scene.getTeamId());
            }
        }

        // 按 wxUserId 和 hospId 查询是否已存在患者信息，存在则直接使用，不存在则创建
        List<PatientsDO> patientsList = list(new QueryWrapper<PatientsDO>().lambda()
            .eq(PatientsDO::getWxUserId, params.getWxUserId())
                .eq(PatientsDO::getHospId, params.getHospId())
        );
        // These are ids of rows already owned by this WeChat user in this hospital; ids from the
        // association service are merged in below without duplicates.
        List<String> existPatientIds = patientsList.stream().map(PatientsDO::getId).collect(Collectors.toList());

        // Association ids are not filtered by hospId here, so patients linked to the WeChat user
        // are candidates too.
        List<String> patientIdList = wxUsersAssociationService.listPatientIdsByWxUserId(params.getWxUserId());
        if (patientIdList != null && !patientIdList.isEmpty()) {
            for (String patientId : patientIdList) {
                if (!existPatientIds.contains(patientId)) {
                    existPatientIds.add(patientId);
                }
            }
        }

        log.info("患者信息ID列表 existPatientIds:{}", existPatientIds);
        if (existPatientIds != null && !existPatientIds.isEmpty()) {
            // All candidate ids are passed so the team service can check every one; if any is in a
            // team, the key the returned map iterates first is reused.
            params.setPatientIds(existPatientIds);
            // 查询这些患者是否已在团队中
            // key 为 patientId，这里只需要一个档案id，取第一个即可
            Map<String, List<PatientsTeamDO>> teamDOMap = patientsTeamService.getPatientsTeamMap(params);
            log.info("团队患者数据 patientsTeamMap:{}", teamDOMap);
            if (teamDOMap != null && !teamDOMap.isEmpty()) {
                return teamDOMap.keySet().stream().toList().get(0);

            }
        }
        // This is reached when there are no candidates or none is in a team, so a new record is
        // saved even if candidate rows exist.
        PatientsDO pdo = new PatientsDO();

        // A caller-supplied patientId becomes the primary key; otherwise a hyphen-free UUID is
        // generated.
        if (StringUtils.isNotEmpty(params.getPatientId())) {
            pdo.setId(params.getPatientId());
        }else {
            pdo.setId(IdUtil.fastSimpleUUID());
        }
        pdo.setHospId(params.getHospId());
        pdo.setWxUserId(params.getWxUserId());
        pdo.setArchiveType("NO_ARCHIVED");
        pdo.setName(getNoArchivedNumber(params.getAddTime()));
        log.info("创建患者信息 params:{}", pdo);
        save(pdo);

        // patientIds is cleared so the team join and tag steps below act on the single new id
        // only.
        params.setPatientId(pdo.getId());
        params.setPatientIds(null);
        addPatientToDoctorTeam(params);

        // 给当前档案创建名字标签
        tagLibService.addPatientNameTag(params.getPatientId(), pdo.getName());
        log.info("临时档案创建成功: {}", pdo.getId());
        return pdo.getId();
    }



    /**
     * Scene resolution repeats here because this method is also called on its own; it returns true
     * whether or not a team was joined.
     */
    @Override
    public Boolean addPatientToDoctorTeam(AddPatientParamsVO params) {
        // 根据 sceneState 查询 sceneId 和 teamId
        if (params.getSceneState() != null && !params.getSceneState().isEmpty() 
            && (params.getSceneId() == null || params.getSceneId().isEmpty())) {
            SceneDO scene = sceneService.getByIdAndHospId(params.getSceneState(), params.getHospId());
            if (scene != null) {
                params.setSceneId(scene.getId());
                params.setTeamId(scene.getTeamId());
            }
        }
        // Without a sceneId there is no team to join and no scene tag, so nothing more is written.
        if (params.getSceneId() == null || params.getSceneId().isEmpty()) {
            return true;
        }
        patientsTeamService.addPatientToDoctorTeam(params);
        // 根据场景给当前档案创建标签
        tagOperateStatsRecordService.createPatientTagBySceneId(params.getPatientId(), params.getSceneId());
        return true;
    }


    /**
     * Builds "未建档" + yyMMdd of addTime (or today) + a daily sequence padded to four digits. The
     * counter key always uses today's yyyyMMdd, even when addTime is another day. The
     * read-increment-write is synchronized, so threads of this instance cannot read the same
     * count. Example: stored 41 becomes 42 and then "0042"; counts above 9999 keep all their
     * digits.
     */
    private synchronized String getNoArchivedNumber(LocalDateTime addTime) {
        String noArchivedNumber = "";
        if(addTime != null){
            noArchivedNumber += "未建档"+ DateUtil.format(addTime, "yyMMdd");
        }else{
            noArchivedNumber += "未建档"+ DateUtil.format(new Date(), "yyMMdd");
        }
        try{
            // 获取当前日期
            String date = DateUtil.format(new Date(), "yyyyMMdd");
            String cacheKey = "NO_ARCHIVED_NUMBER_" + date;
            // 从缓存中获取当前日期的档案编号
            Integer dailyCount = redisService.getCacheObject(cacheKey);

            // 如果没有取到则初始化为0
            if (dailyCount == null) {
                dailyCount = 0;
            }

            // 自增并存入缓存，一天后过期
            dailyCount++;
            // Each write resets the expiry to one day from now.
            redisService.setCacheObject(cacheKey, dailyCount, 1, TimeUnit.DAYS);
            String dailyCountStr = String.valueOf(dailyCount);
            if(dailyCountStr.length() < 4){
                int size = 4 - dailyCountStr.length();
                for(int i = 0;i < size;i++){
                    dailyCountStr = "0" + dailyCountStr;
                }
            }

            noArchivedNumber = noArchivedNumber + dailyCountStr;
            return noArchivedNumber;
        }catch (Exception e){
            log.info("获取未建档编号失败:{}",e);
            // If Redis fails, the name carries only the prefix and date, with no sequence.
            return noArchivedNumber;
        }finally {
            return noArchivedNumber;
        }
    }

    @Override
    public String getPatientNameById(String patientId) {
        // Null or blank ids return null without querying.
        if (patientId == null || patientId.trim().isEmpty()) {
            return null;
        }
        
        PatientsDO patient = this.getById(patientId);
        return patient != null ? patient.getName() : null;
    }
}
