/*
 * Serves a team's ward binding for a program and the education statistics built on top of it. A
 * binding row names a team, a program, a ward, a bed count and an optional scene.
 * queryPatientEducationPageList uses that row to load the ward's in-hospital patients and dedupe
 * them by ID number or admission index number. It keeps the newest patient per normalized bed,
 * fills in missing patient IDs from tag records, and joins push/read records into per-bed rows
 * built by getPatientEducationResp. getTeamEducationStats computes per-team counts live from
 * admission, discharge and push records over a date range, while getTotalEducationStats,
 * queryTeamEducationStatsFromTable and exportTeamEducationStats read precomputed monthly rows and
 * can roll them up by quarter or year. Background lookups share the fixed four-thread
 * ASYNC_EXECUTOR, and the per-team live statistics run through MultiThreadExecutor.
 */
package np.module.base.service.microProgram.education.impl;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.google.common.collect.Lists;

import jakarta.annotation.Resource;
import jakarta.transaction.Transactional;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.util.date.DateUtils;
import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.microProgram.dto.req.EducationStatsReqDTO;
import np.module.base.api.microProgram.dto.req.PatientEducationListReqDTO;
import np.module.base.api.microProgram.dto.resp.EducationStatsRespDTO;
import np.module.base.api.microProgram.dto.resp.EducationTeamWardRespDTO;
import np.module.base.api.microProgram.dto.resp.PatientEducationListRespDTO;
import np.module.base.api.tag.dto.req.TagOperateStatsRecordReqDTO;
import np.module.base.dal.dataobject.microProgram.education.EducationWardRefDO;
import np.module.base.dal.dataobject.microProgram.education.TeamEducationStatsRecordDO;
import np.module.base.dal.dataobject.patient.PatientInHospRecordDO;
import np.module.base.dal.dataobject.patient.PatientsWxMaterialRecordDO;
import np.wx.dal.dataobject.scene.SceneDO;
import np.module.base.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.hospital.HospitalWardMapper;
import np.module.base.dal.mysql.microProgram.education.EducationWardRefMapper;
import np.module.base.dal.mysql.patient.PatientsWxMaterialRecordMapper;
import np.module.base.service.microProgram.education.EducationWardRefService;
import np.module.base.service.microProgram.education.TeamEducationStatsRecordService;
import np.module.base.service.patient.PatientInHospRecordService;
import np.module.base.service.patient.PatientsService;
import np.module.base.service.patient.PatientsTeamService;
import np.module.base.service.questionnaire.impl.QuestionnaireLibServiceImpl;
import np.module.base.service.scene.SceneService;
import np.module.base.service.tag.TagOperateStatsRecordService;
import np.module.base.service.team.TeamMembersService;
import np.module.base.service.team.TeamService;
import np.module.system.controller.admin.microProgram.education.vo.EducationPatientVO;
import np.module.system.controller.admin.microProgram.education.vo.EducationStatsExcelVO;
import np.module.system.controller.admin.microProgram.education.vo.EducationStatsExportRespVO;
import np.module.system.controller.admin.microProgram.education.vo.EducationWardRefVO;
import np.module.system.controller.admin.patient.vo.PatientInHospRecordVO;
import np.module.system.controller.admin.patient.vo.PatientMaterialRecordParamVO;
import np.module.system.controller.admin.questionnaire.vo.ColumnVO;
import np.module.system.util.MultiThreadExecutor;
import np.module.system.util.VerificationUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 团队病区关联关系实现层
 */

@Service
public class EducationWardRefServiceImpl extends ServiceImpl<EducationWardRefMapper, EducationWardRefDO> implements EducationWardRefService {

    private static final Logger log = LoggerFactory.getLogger(EducationWardRefServiceImpl.class);
    @Resource
    private PatientInHospRecordService patientInHospRecordService;
    @Resource
    private PatientsTeamService patientsTeamService;
    @Resource
    private TeamMembersService teamMembersService;
    @Resource
    private PatientsWxMaterialRecordMapper patientsWxMaterialRecordMapper;
    @Resource
    private PatientsService patientsService;
    @Resource
    private TagOperateStatsRecordService tagOperateStatsRecordService;
    @Resource
    private SceneService sceneService;
    @Resource
    private EducationWardRefMapper educationWardRefMapper;
    @Resource
    private TeamService teamService;

    /**
     * Supplies the full ward list shown with a binding and the ward-name lookup used when a
     * binding is saved.
     */
    @Resource
    private HospitalWardMapper hospitalWardMapper;

    /**
     * Holds the precomputed monthly per-team rows that the total, table and export methods read
     * instead of recomputing.
     */
    @Resource
    private TeamEducationStatsRecordService teamEducationStatsRecordService;

    private final String ageCode = "b61d58b57e654629a78041637b2763e7";

    /**
     * Passed together with patientInHospNo as the tag library id list when patient IDs are
     * resolved from ID numbers or admission index numbers.
     */
    private final String idCardCode = "7d350a98ff514997ad6c4c5f2f125af8";

    private final String patientInHospNo = "a32c99dbe35c4380857e4873e4fcf1e5";

    // 异步任务专用线程池
    private static final ExecutorService ASYNC_EXECUTOR = Executors.newFixedThreadPool(
            4,
            runnable -> new Thread(runnable, "Education-Async-" + runnable.hashCode())
    );

    /**
     * Returns the binding for the team and program, or a fresh DTO when none exists; either way
     * the ward list is attached so a form can offer choices. LIMIT 1 keeps getOne from seeing more
     * than one row if several bindings match the pair.
     */
    @Override
    public EducationTeamWardRespDTO getTeamWardConfig(String teamId,String programId){
        EducationTeamWardRespDTO educationTeamWardRespDTO = new EducationTeamWardRespDTO();
        EducationWardRefDO refDO = getOne(new LambdaQueryWrapper<EducationWardRefDO>().eq(EducationWardRefDO::getTeamId,teamId).eq(EducationWardRefDO::getMicroProgramLibId,programId).last("LIMIT 1"));

        educationTeamWardRespDTO=BeanUtils.toBean(refDO,EducationTeamWardRespDTO.class);

        // A null result means no binding row; the empty DTO still receives the ward list below so
        // a new binding can be created from it.
        if(educationTeamWardRespDTO==null){
            educationTeamWardRespDTO=new EducationTeamWardRespDTO();
        }else {
            log.info("getTeamWardConfig的绑定病区名:{}", refDO.getWardName());
            // The row stores the program as microProgramLibId, so it is copied onto programId
            // explicitly for the caller.
            educationTeamWardRespDTO.setProgramId(refDO.getMicroProgramLibId());
        }
        educationTeamWardRespDTO.setWardList(hospitalWardMapper.queryWardList(null));
        // 查看关联的场景二维码
        if(StringUtil.isNotEmpty(educationTeamWardRespDTO.getSceneId())){
            SceneDO sceneDO = sceneService.getById(educationTeamWardRespDTO.getSceneId());
            // Only a scene whose status is "1" exposes its QR code; a missing scene or any other
            // status leaves sceneQrCode unset.
            if(sceneDO!=null && "1".equals(sceneDO.getStatus())){
                educationTeamWardRespDTO.setSceneQrCode(sceneDO.getMpQrCode());
            }
        }
        return educationTeamWardRespDTO;
    }

    /**
     * Turns the DTO back into a binding row, maps programId to microProgramLibId, resolves the
     * ward name and then inserts or updates. Returning the id lets a caller that saved a new
     * binding update the same row on later calls.
     */
    @Override
    @Transactional
    public String saveOrUpdateTeamWardConfig(EducationTeamWardRespDTO educationTeamWardRespDTO){
        EducationWardRefDO refDO = BeanUtils.toBean(educationTeamWardRespDTO,EducationWardRefDO.class);

        refDO.setMicroProgramLibId(educationTeamWardRespDTO.getProgramId());

        if (StringUtil.isEmpty(refDO.getId())){
            // A fresh simple UUID makes saveOrUpdate insert; a supplied id makes it update that
            // row instead.
            refDO.setId(IdUtil.fastSimpleUUID());
        }

        //解析病区
        refDO.setWardName(hospitalWardMapper.queryWardNameByCode(educationTeamWardRespDTO.getWardCode()).getWardName());

        // By now wardName has been filled from the ward lookup, whose result is dereferenced, so
        // wardCode must name an existing ward.
        saveOrUpdate(refDO);
        return refDO.getId();
    }

    /**
     * Builds one row per bed for the bound ward. The binding is found by configId first, else by
     * team plus program, and nothing is returned without one. Patients are then deduped, bucketed
     * by normalized bed, given tag-resolved patient IDs and push records, and laid out as beds
     * 1..bedNum followed by any beds outside that range. A background thread then binds records
     * that had no patient ID.
     */
    @Override
    public List<PatientEducationListRespDTO> queryPatientEducationPageList(PatientEducationListReqDTO reqDTO){
        // Reference point for the elapsed-seconds log lines written after each stage.
        LocalDateTime startTime = LocalDateTime.now();
        List<PatientEducationListRespDTO> respDTOS = new ArrayList<>();

        EducationWardRefDO refDO =null;

        // configId takes precedence; team and program are only used when no configId is sent and
        // both are present.
        if(StringUtil.isNotEmpty(reqDTO.getConfigId())){
            refDO = getById(reqDTO.getConfigId());
        }else if (StringUtil.isNotEmpty(reqDTO.getProgramId()) && StringUtil.isNotEmpty(reqDTO.getTeamId())){
            refDO = this.getOne(new LambdaQueryWrapper<EducationWardRefDO>()
                            .eq(EducationWardRefDO::getTeamId, reqDTO.getTeamId())
                            .eq(EducationWardRefDO::getMicroProgramLibId, reqDTO.getProgramId())
                            .last("LIMIT 1"));
        }

        if (refDO==null){
            return List.of();//未配置和病区关联关系..
        }

        // The keyword is matched against name or admission number, records are limited to
        // statusCode "1" and neStatus "2", and the team comes from the binding, not from the
        // request.
        PatientInHospRecordVO vo = PatientInHospRecordVO.builder().wardCode(reqDTO.getWardCode()).wardName(reqDTO.getWardName()).nameOrHospNo(reqDTO.getKeyword()).statusCode("1").neStatus("2").teamId(refDO.getTeamId()).build();

        if (StringUtil.isNotEmpty(reqDTO.getBedCode())){
            // For a numeric bed such as "5" the query gets bedCode "5" and bedCodeName "05"; a
            // non-numeric code such as "A3" is sent unchanged in both fields.
            if (VerificationUtil.isNumeric(reqDTO.getBedCode())){
                vo.setBedCode(reqDTO.getBedCode());
                vo.setBedCodeName("0"+reqDTO.getBedCode());
            }else {
                vo.setBedCode(reqDTO.getBedCode());
                vo.setBedCodeName(reqDTO.getBedCode());
            }
        }

        List<EducationPatientVO> educationPatientList = patientInHospRecordService.getEducationPatientList(vo);
        log.info("查询住院病区患者列表完成，耗时：{}",Duration.between(startTime, LocalDateTime.now()).getSeconds());
        // With no patients found, empty beds are synthesized only when there is no keyword and
        // hideEmptyBed is not true; otherwise an empty list is returned.
        if (educationPatientList==null || educationPatientList.isEmpty()){
            if(!StringUtil.isNotEmpty(reqDTO.getKeyword()) && !(reqDTO.getHideEmptyBed()!=null && reqDTO.getHideEmptyBed())){
                //填充空床返回
                if (StringUtil.isNotEmpty(reqDTO.getBedCode())){//单独查询某一个空床位
                    // A single requested bed is emitted only when it equals a plain number from 1
                    // to bedNum. With bedNum 30, bedCode "12" yields empty bed 12, while "012" or
                    // "31" yields nothing.
                    for (int i = 1;i<=refDO.getBedNum();i++){
                        if (reqDTO.getBedCode().equals(String.valueOf(i))){
                            respDTOS.add(getPatientEducationResp(null,String.valueOf(i),null,null));
                            break;
                        }
                    }
                }else {
                    // Every bed from 1 to bedNum becomes an empty row; a null record makes
                    // getPatientEducationResp mark it status "0".
                    for (int i = 1;i<=refDO.getBedNum();i++){
                        respDTOS.add(getPatientEducationResp(null,String.valueOf(i),null,null));
                    }
                }
                //为空床了
                return respDTOS;
            }
            return List.of();
        }

        List<EducationPatientVO> educationPatientListRaw = new ArrayList<>();
        Map<String, EducationPatientVO> idNumberOrhospNoMap = new HashMap<>();

        // 如果存在身份证一样的多人，则取第一个
        educationPatientList.forEach(reocrd ->{
            // A record whose ID number passes isIdCard is keyed by it, otherwise by inHospIndexNo;
            // the first record per key wins. Records with neither identifier get no key.
            if (StringUtil.isNotEmpty(reocrd.getIdNumber()) && VerificationUtil.isIdCard(reocrd.getIdNumber())){
                if (idNumberOrhospNoMap.containsKey(reocrd.getIdNumber())){
                    return;
                }
                idNumberOrhospNoMap.put(reocrd.getIdNumber(),reocrd);

            }else {
                //没身份证 用住院号
                if (StringUtil.isNotEmpty(reocrd.getInHospIndexNo())){
                    if (idNumberOrhospNoMap.containsKey(reocrd.getInHospIndexNo())){
                        return;
                    }
                    idNumberOrhospNoMap.put(reocrd.getInHospIndexNo(),reocrd);
                }
            }
        });

        // If at least one record got a key, keyless records are dropped; only when none did is the
        // unfiltered list used. Map values come out in HashMap order, not query order.
        if (!idNumberOrhospNoMap.isEmpty()){//如果数据经过有效筛选了
            educationPatientListRaw = idNumberOrhospNoMap.values().stream().toList();
        } else {
            educationPatientListRaw=educationPatientList;
        }

        // Filled from tag records below, mapping an ID number or admission index number to a
        // patient ID. Both getPatientEducationResp and the background binder read it.
        Map<String,String> identMap = new HashMap<>();
        //查询患者ID，根据身份证号和住院号。根据床位分组,根据床位去重..

        Map<String,List<EducationPatientVO>> patientInBedRedundMap = new HashMap<>();

        // patIds collects known patient IDs for the push-record query; patIdNeedMap holds records
        // whose patient ID must be resolved through tags.
        List<String> patIds = new ArrayList<>();
        List<EducationPatientVO> patIdNeedMap = new ArrayList<>();

        for (EducationPatientVO educationPatientVO : educationPatientListRaw){

            if (StringUtil.isNotEmpty(educationPatientVO.getPatientId())){
                patIds.add(educationPatientVO.getPatientId());
            }else {
                patIdNeedMap.add(educationPatientVO);
            }

            // Buckets are keyed by normalized code, so "05" and "5" share a bucket. A patient
            // without a bed code is never bucketed and so never appears in the output.
            if (StringUtil.isNotEmpty(educationPatientVO.getBedCode()) ){//有床位
                String bedcode =normalizeBedCode(educationPatientVO.getBedCode());
                if (!patientInBedRedundMap.containsKey(bedcode)){
                    patientInBedRedundMap.put(bedcode,new ArrayList<>());
                }
                patientInBedRedundMap.get(bedcode).add(educationPatientVO);
            }
        }

        CompletableFuture<List<TagOperateStatsRecordDO>> tagFuture;
        if(!patIdNeedMap.isEmpty()){
            Set<String> ids = new HashSet<>();
            patIdNeedMap.forEach(patIdNeedDO->{
                // Only ID numbers that pass isIdCard are sent, but every nonempty admission index
                // number is. Both go into one value list that is matched against both tag library
                // ids.
                if (StringUtil.isNotEmpty(patIdNeedDO.getIdNumber()) && VerificationUtil.isIdCard(patIdNeedDO.getIdNumber()) ){
                    ids.add(patIdNeedDO.getIdNumber());
                }
                if (StringUtil.isNotEmpty(patIdNeedDO.getInHospIndexNo()) ){
                    ids.add(patIdNeedDO.getInHospIndexNo());
                }
            });

            if (!ids.isEmpty()){
                TagOperateStatsRecordReqDTO build = TagOperateStatsRecordReqDTO.builder().tagLibIdList(List.of(idCardCode,patientInHospNo)).tagLibRecordValueList(ids.stream().toList()).isCloseTeamSelected(true).patientIdNotNull(true).build();
                // Runs on ASYNC_EXECUTOR so the tag lookup overlaps with the push-record query and
                // the bed selection below.
                tagFuture = CompletableFuture.supplyAsync(() -> tagOperateStatsRecordService.getTagOperateStatsRecordList(build), ASYNC_EXECUTOR);
                //查询标签内容，根据身份证或住院号
            }else {
                // Completed empty futures let the join further down run the same way whether or
                // not a lookup was needed.
                tagFuture = CompletableFuture.completedFuture(List.of());
            }
        }else {
            tagFuture = CompletableFuture.completedFuture(List.of());
        }

        // Snapshot of the IDs known before tag resolution; the async query and the clTemp check
        // must see only this set, since patIds grows later.
        List<String> patIdTemp = new ArrayList<>(patIds);
        //查询患者宣教记录
        String teamId = refDO.getTeamId();
        // Push records for the known patients and the binding's team, grouped by patientIdRef. The
        // empty case uses a mutable HashMap because records for tag-resolved patients may be added
        // to the map later.
        CompletableFuture<Map<String, List<PatientsWxMaterialRecordDO>>> selectRespFuture = patIdTemp.isEmpty()
                ? CompletableFuture.completedFuture(new HashMap<>())
                : CompletableFuture.supplyAsync(() -> patientsWxMaterialRecordMapper.selectByParam(PatientMaterialRecordParamVO.builder().patientIdList(patIdTemp).teamId(teamId).build()).stream().collect(Collectors.groupingBy(PatientsWxMaterialRecordDO::getPatientIdRef)), ASYNC_EXECUTOR);

        //根据床位去重
        Map<String,EducationPatientVO> bedPatientMap = new HashMap<>();

        // Picks one patient per bed bucket while the two lookups are still running.
        for (String s : patientInBedRedundMap.keySet()) {
            List<EducationPatientVO> educationPatientVOS = patientInBedRedundMap.get(s);

            if (educationPatientVOS.isEmpty()){
                continue;
            }

            // 按住院时间降序，时间相同则按创建时间降序
            EducationPatientVO nearestEduPatientVO = educationPatientVOS.stream().sorted(Comparator.comparing(PatientInHospRecordDO::getAdmitDate,Comparator.nullsFirst(Comparator.naturalOrder())).thenComparing(Comparator.comparing(BaseNoLogicDO::getCreateTime)).reversed()).toList().get(0);

            // The pick is the first element after reversing the whole comparator: latest admitDate
            // first, records with null admitDate last, and ties broken by latest createTime. Of
            // two patients admitted three and nine days ago, the one admitted three days ago wins.
            bedPatientMap.put(s,nearestEduPatientVO);
        }

        // Blocks until the tag lookup finishes; if none was started this returns the empty list at
        // once.
        List<TagOperateStatsRecordDO> tagOperateStatsRecordDOS = tagFuture.join();
        log.info("查询未绑定患者标签记录完成，耗时：{}",Duration.between(startTime, LocalDateTime.now()).getSeconds());
        Set<String> clTemp = new HashSet<>();

        for (TagOperateStatsRecordDO tagOperateStatsRecordDO : tagOperateStatsRecordDOS){

            // identMap also dedupes: the first tag record per value wins, and blank values are
            // skipped.
            if (identMap.containsKey(tagOperateStatsRecordDO.getTagLibRecordValue()) || StringUtil.isEmpty(tagOperateStatsRecordDO.getTagLibRecordValue())){
                continue;
            }



            //有标签返回，然后可以拼接一起的
            String patienId = tagOperateStatsRecordDO.getPatientId();

            // Patient IDs found only through tags were not in the first push-record query, so they
            // are gathered for a second query.
            if (!patIdTemp.contains(patienId)){
                clTemp.add(patienId);
            }
            patIds.add(patienId);

            identMap.put(tagOperateStatsRecordDO.getTagLibRecordValue(),patienId);
        }

        // Waits for the first push-record query; extra records for the tag-resolved patients are
        // merged into the same map.
        Map<String, List<PatientsWxMaterialRecordDO>> materialRecordMap = selectRespFuture.join();
        if (!clTemp.isEmpty()){
            List<PatientsWxMaterialRecordDO> patientsWxMaterialRecordDOS = patientsWxMaterialRecordMapper.selectByParam(PatientMaterialRecordParamVO.builder().patientIdList(new ArrayList<>(clTemp)).teamId(teamId).build());
            for (PatientsWxMaterialRecordDO patientsWxMaterialRecordDO:patientsWxMaterialRecordDOS){
                // Appends to an existing patient's list or starts a new one, so both queries end
                // up in a single lookup by patient ID.
                materialRecordMap.computeIfAbsent(patientsWxMaterialRecordDO.getPatientIdRef(), k -> new ArrayList<>()).add(patientsWxMaterialRecordDO);
            }
        }
        log.info("查询患者宣教记录完成，耗时：{}",Duration.between(startTime, LocalDateTime.now()).getSeconds());

        // With a keyword, each bed's chosen patient is returned in the map's iteration order, with
        // no empty beds and no bedNum bound.
        if (StringUtil.isNotEmpty(reqDTO.getKeyword())){//有关键字查询的话.就返回bed的第一位
            bedPatientMap.values().forEach(educationPatientVO -> respDTOS.add(getPatientEducationResp(educationPatientVO,educationPatientVO.getBedCode(),materialRecordMap.get(educationPatientVO.getPatientId()),identMap)));
            return respDTOS;
        }else if(StringUtil.isNotEmpty(reqDTO.getBedCode())){////单独查询某一个床位
            String bedCode = normalizeBedCode(reqDTO.getBedCode());
            EducationPatientVO educationPatient = bedPatientMap.get(bedCode);
            if (Objects.isNull(educationPatient)){//床位查空床
                respDTOS.add(getPatientEducationResp(educationPatient,bedCode,null,identMap));
            }else {
                respDTOS.add(getPatientEducationResp(educationPatient,bedCode,materialRecordMap.get(educationPatient.getPatientId()),identMap));
            }
            return respDTOS;
        }

        // Lays out beds 1..bedNum in order. Each matched bed is removed from the map, so only beds
        // outside the range or with non-numeric codes remain afterwards.
        for (int i = 1; i <= refDO.getBedNum(); i++) {
            String bed=normalizeBedCode(String.valueOf(i));
            EducationPatientVO educationPatientDO = bedPatientMap.get(bed);//在床患者
            bedPatientMap.remove(bed);
            if (Objects.isNull(educationPatientDO)){//床患者为空
                // With hideEmptyBed true, beds with no patient are left out entirely rather than
                // emitted with status "0".
                if (reqDTO.getHideEmptyBed()!=null && reqDTO.getHideEmptyBed()){//空床隐藏，跳过输出
                    continue;
                }
                respDTOS.add(getPatientEducationResp(educationPatientDO,bed,null,identMap));

            }else {

                respDTOS.add(getPatientEducationResp(educationPatientDO,bed,materialRecordMap.get(educationPatientDO.getPatientId()),identMap));
            }
        }

        List<PatientEducationListRespDTO> patientEducationListRespDTOS = new ArrayList<>();
        //非空床未展示的再添加回去
        if (!bedPatientMap.isEmpty()){
            // Leftover beds keep their raw bed code rather than the normalized key. With bedNum 3
            // and patients in "2", "A1" and "5", the rows are 1 (empty), 2, 3 (empty), then 5 and
            // A1.
            bedPatientMap.values().forEach(educationPatientVO -> patientEducationListRespDTOS.add(getPatientEducationResp(educationPatientVO,educationPatientVO.getBedCode(),materialRecordMap.get(educationPatientVO.getPatientId()),identMap)));
        }


        if(!patientEducationListRespDTOS.isEmpty()){
            // Leftovers are sorted as strings, so "10" comes before "5" and digits come before
            // letters.
            respDTOS.addAll(patientEducationListRespDTOS.stream().sorted(Comparator.comparing(PatientEducationListRespDTO::getBedCode)).toList());
        }

        // 1. 将列表转为全局可访问的一个 final 变量
        final List<PatientEducationListRespDTO> finalRespDTOS = respDTOS;
        // 2. 检查这个全局列表中是否有人已绑定
        final boolean isAnyPatientBound = finalRespDTOS.stream()
                .anyMatch(dto -> StringUtil.isNotEmpty(dto.getWxUserId()));

        // 3. 异步绑定未关联患者ID的住院记录
        new Thread(() -> {
            // Runs on a new plain thread, not ASYNC_EXECUTOR, so the response does not wait for
            // binding. patIdNeedMap holds the same VO instances that getPatientEducationResp may
            // have given a tag-resolved patientId and updateTime, so the records converted here
            // can carry those values.
            List<PatientInHospRecordDO> educationPatients = patIdNeedMap.stream().map(
                    educationPatientVO -> BeanUtils.toBean(educationPatientVO, PatientInHospRecordDO.class)
            ).toList();
            patientInHospRecordService.bindBatchPatient(educationPatients, identMap);
        }).start();

        // 4. 根据“全局”状态决定是否打印日志
        if (!isAnyPatientBound) {
            // Logged only when no row in the whole result carries a wxUserId.
            log.info("整个病区，都是未绑定的用户..：{}", reqDTO);
        }

        log.info("查询完成，耗时：{}",Duration.between(startTime, LocalDateTime.now()).getSeconds());
        return respDTOS;
    }

    /**
     * Thin delegation to the mapper's parameterised list query.
     */
    @Override
    public List<EducationWardRefDO> listByParam(EducationWardRefVO vo) {
        return educationWardRefMapper.listByParam(vo);
    }

    /**
     * Thin delegation to the mapper's single-row query.
     */
    @Override
    public EducationWardRefDO getOneByParam(EducationWardRefVO vo) {
        return educationWardRefMapper.getOneByParam(vo);
    }

    /**
     * Computes live per-team statistics for a day range. It collects every ward binding, loads
     * admissions that were admitted or discharged in the range, and keeps the newest record per
     * admission number. It then loads the range's push records for those patients, grouped by
     * team, and runs one statistics task per bound team. Both bounds are required; otherwise an
     * empty list is returned.
     */
    @Override
    public List<EducationStatsRespDTO> getTeamEducationStats(EducationStatsReqDTO educationStatsReqDTO){
        LocalDateTime overallStart = LocalDateTime.now();
        log.info("getTeamEducationStats 开始执行");

        // 阶段1：解析开始时间和结束时间
        LocalDateTime stageStart = LocalDateTime.now();
        LocalDateTime startTime;
        LocalDateTime endTime;
        // The start is taken as the parsed day, and the end is moved to 23:59:59 of its day so the
        // whole last day is included.
        if (StringUtil.isNotEmpty(educationStatsReqDTO.getStartTime())){
            startTime =  DateUtils.parseDate(educationStatsReqDTO.getStartTime(), "yyyy-MM-dd");
        } else {
            startTime = null;
        }
        if (StringUtil.isNotEmpty(educationStatsReqDTO.getEndTime())){
            LocalDateTime temp = DateUtils.parseDate(educationStatsReqDTO.getEndTime(), "yyyy-MM-dd");
            endTime = DateUtils.of(DateUtils.buildTime(temp.getYear(), temp.getMonthValue(), temp.getDayOfMonth(), 23, 59, 59));
        } else {
            endTime = null;
        }
        log.info("阶段1-时间解析完成, 耗时: {}ms", Duration.between(stageStart, LocalDateTime.now()).toMillis());

        // Without both bounds no query is run, and the result is an empty, modifiable list.
        if (startTime==null ||  endTime==null){
            return new ArrayList<>();
        }

        // 阶段2：查询病区团队绑定关系
        stageStart = LocalDateTime.now();
        // The parameter object is built with no fields set and is used to fetch the bindings
        // across all teams.
        List<EducationWardRefDO> wardRefDOS = educationWardRefMapper.listByParam(EducationWardRefVO.builder().build());
        log.info("阶段2-查询病区团队绑定关系完成, 数量: {}, 耗时: {}ms", wardRefDOS.size(), Duration.between(stageStart, LocalDateTime.now()).toMillis());

        // 1.获取关联病区
        Set<String> wardCodes = new HashSet<>();

        // 2.绑定团队中，一个团队，可能会绑定多个病区 <teamId , List<wardCode>>
        Map<String,List<String>> teamWardMap = new HashMap<>();
        // Builds the union of bound wards for the record query and, per team, its list of wards; a
        // team bound to several wards gets all of them.
        for (EducationWardRefDO wardRefDO:wardRefDOS){
            wardCodes.add(wardRefDO.getWardCode());
            if (!teamWardMap.containsKey(wardRefDO.getTeamId())){
                teamWardMap.put(wardRefDO.getTeamId(),new ArrayList<>());
            }
            teamWardMap.get(wardRefDO.getTeamId()).add(wardRefDO.getWardCode());
        }

        if (wardCodes==null || wardCodes.isEmpty()){
            return new ArrayList<>();
        }

        // 3.根据病区按入院时间、出院时间查询住院记录
        stageStart = LocalDateTime.now();
        // Two queries cover stays that started in the range and stays that ended in it; only the
        // listed columns are loaded.
        LambdaQueryWrapper<PatientInHospRecordDO> patientQuery = new LambdaQueryWrapper<PatientInHospRecordDO>()
                .select(PatientInHospRecordDO::getId,PatientInHospRecordDO::getPatientId,PatientInHospRecordDO::getInHospNo,PatientInHospRecordDO::getWardCode,PatientInHospRecordDO::getAdmitDate,PatientInHospRecordDO::getDischargeDate,PatientInHospRecordDO::getCreateTime)
                .in(PatientInHospRecordDO::getWardCode,wardCodes)
                .ge(PatientInHospRecordDO::getAdmitDate,startTime).le(PatientInHospRecordDO::getAdmitDate,endTime);//根据入院时间统计
        List<PatientInHospRecordDO> patientInHospRecordDOS = patientInHospRecordService.list(patientQuery);
        log.info("阶段3-1-按入院日期查询完成, 数量: {}", patientInHospRecordDOS.size());

        patientQuery = new LambdaQueryWrapper<PatientInHospRecordDO>()
                .select(PatientInHospRecordDO::getId,PatientInHospRecordDO::getPatientId,PatientInHospRecordDO::getInHospNo,PatientInHospRecordDO::getWardCode,PatientInHospRecordDO::getAdmitDate,PatientInHospRecordDO::getDischargeDate,PatientInHospRecordDO::getCreateTime)
                .in(PatientInHospRecordDO::getWardCode,wardCodes)
                .ge(PatientInHospRecordDO::getDischargeDate,startTime).le(PatientInHospRecordDO::getDischargeDate,endTime);
        List<PatientInHospRecordDO> patientInHospRecordDOS2 = patientInHospRecordService.list(patientQuery);
        log.info("阶段3-2-按出院日期查询完成, 数量: {}", patientInHospRecordDOS2.size());

        // 在Java中过滤掉按入院时间和出院时间都查询到的多次入院记录,使用 InHospRecordId去重
        Map<String, PatientInHospRecordDO> mergedMap = new java.util.LinkedHashMap<>();
        // Merges by record id: on overlap the admission-query copy is kept, and the LinkedHashMap
        // preserves admission results before discharge-only ones.
        for (PatientInHospRecordDO record : patientInHospRecordDOS) {
            mergedMap.put(record.getId(), record);
        }
        for (PatientInHospRecordDO record : patientInHospRecordDOS2) {
            mergedMap.putIfAbsent(record.getId(), record); // 已存在的不会覆盖
        }
        List<PatientInHospRecordDO> mergedList = new ArrayList<>(mergedMap.values());

        log.info("阶段3-住院记录合并完成, 入院查询: {}, 出院查询: {}, 去重后: {}, 耗时: {}ms",
                patientInHospRecordDOS.size(), patientInHospRecordDOS2.size(), mergedList.size(),
                Duration.between(stageStart, LocalDateTime.now()).toMillis());
        patientInHospRecordDOS = mergedList;

        // 进行病区分组
        Map<String, List<PatientInHospRecordDO>> wardMap1 = patientInHospRecordDOS.stream().collect(Collectors.groupingBy(PatientInHospRecordDO::getWardCode));

        // Grouping never yields null; this exits when neither query found a record in any bound
        // ward.
        if (wardMap1==null || wardMap1.isEmpty()){
            return new ArrayList<>();
        }

        // 阶段4：保留创建时间最新的住院记录（同一入院号只保留最新一条）
        stageStart = LocalDateTime.now();
        Set<String> patientIds = new HashSet<>();//患者ID
        Map<String, List<PatientInHospRecordDO>> wardRecordMap = new HashMap<>();// 病区 -> 住院记录
        // Within each ward, records are grouped by admission number and only the newest by
        // createTime is kept, so repeated imports of one stay count once.
        for (String wardCode : wardMap1.keySet()) {
            if (!wardMap1.containsKey(wardCode) || wardMap1.get(wardCode)==null || wardMap1.get(wardCode).isEmpty()){
                continue;
            }
            Map<String, List<PatientInHospRecordDO>> inHospNoMap = wardMap1.get(wardCode).stream().collect(Collectors.groupingBy(PatientInHospRecordDO::getInHospNo));

            for (String inHospNo : inHospNoMap.keySet()) {
                List<PatientInHospRecordDO> patientInHospRecords = inHospNoMap.get(inHospNo).stream().sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed()).toList();
                if (patientInHospRecords==null || patientInHospRecords.size()<=0){
                    continue;
                }
                PatientInHospRecordDO patientInHospRecordDO = patientInHospRecords.get(0);
                // A record without a patient ID still counts toward its ward, but its patient has
                // no push records to match.
                if (StringUtil.isNotEmpty(patientInHospRecordDO.getPatientId())){
                    patientIds.add(patientInHospRecordDO.getPatientId());
                }
                if(!wardRecordMap.containsKey(patientInHospRecordDO.getWardCode())){
                    wardRecordMap.put(patientInHospRecordDO.getWardCode(), new java.util.ArrayList<>());
                }
                wardRecordMap.get(patientInHospRecordDO.getWardCode()).add(patientInHospRecordDO);
            }
        }
        log.info("阶段4-过滤同一次入院完成, 患者ID数量: {}, 病区记录Map大小: {}, 耗时: {}ms",
                patientIds.size(), wardRecordMap.size(), Duration.between(stageStart, LocalDateTime.now()).toMillis());

        // 阶段5：查询已入院患者的宣教记录
        stageStart = LocalDateTime.now();
        // Fetches push records of any status for those patients sent within the range, loading
        // only the listed fields. Grouping by teamId lets each team see only its own pushes.
        Map<String, List<PatientsWxMaterialRecordDO>> recordMap = patientsWxMaterialRecordMapper.selectListByParam(PatientMaterialRecordParamVO.builder()
                        .selectFieldList(List.of(
                                PatientsWxMaterialRecordDO::getPatientIdRef,
                                PatientsWxMaterialRecordDO::getIsRead,
                                PatientsWxMaterialRecordDO::getStatus,
                                PatientsWxMaterialRecordDO::getUpdateTime,
                                PatientsWxMaterialRecordDO::getMaterialIdRef,
                                PatientsWxMaterialRecordDO::getTeamId,
                                PatientsWxMaterialRecordDO::getSendDate))
                        .patientIdList(patientIds.stream().toList())
                        .sendStartTime(startTime).sendEndTime(endTime).queryAllStatus(true).build())
                .stream().collect(Collectors.groupingBy(PatientsWxMaterialRecordDO::getTeamId));
        log.info("阶段5-查询住院宣教记录完成, 团队数量: {}, 耗时: {}ms",
                recordMap.size(), Duration.between(stageStart, LocalDateTime.now()).toMillis());

        // 阶段6：批量查询团队信息
        stageStart = LocalDateTime.now();
        // Team names and existence come from one batch lookup over every team that has a binding.
        List<TeamDO> teams = teamService.listByIds(teamWardMap.keySet().stream().toList());
        Map<String, TeamDO> teamDoMap = teams.stream().collect(Collectors.toMap(TeamDO::getId, team -> team));
        log.info("阶段6-查询团队信息完成, 数量: {}, 耗时: {}ms",
                teamDoMap.size(), Duration.between(stageStart, LocalDateTime.now()).toMillis());

        // 阶段7：多线程执行统计任务
        stageStart = LocalDateTime.now();
        List<Supplier<EducationStatsRespDTO>> educationStatsFactories = new ArrayList<>();
        // Builds one task per bound team; a team missing from the lookup yields null, which is
        // filtered out after execution.
        for (String teamId : teamWardMap.keySet()) {
            educationStatsFactories.add(() -> {
                if (!teamDoMap.containsKey(teamId)) {
                    return null;
                }

                // Combines records of all the team's wards; a ward bound to two teams contributes
                // its records to both.
                List<String> teamWardCodes = teamWardMap.get(teamId);
                List<PatientInHospRecordDO> teamPatientInHospRecords = new ArrayList<>();
                for (String wardCode : teamWardCodes) {
                    if (wardRecordMap.containsKey(wardCode)) {
                        teamPatientInHospRecords.addAll(wardRecordMap.get(wardCode));
                    }
                }

                // A team with no push records gets an empty list, so its counts can still be
                // produced with zero pushes.
                List<PatientsWxMaterialRecordDO> materialRecordDOS = new ArrayList<>();
                if (recordMap.containsKey(teamId)) {
                    materialRecordDOS = recordMap.get(teamId);
                }

                EducationStatsRespDTO educationStatsRespDTO = getEducationStatsData(
                        teamPatientInHospRecords,
                        materialRecordDOS.stream().collect(Collectors.groupingBy(PatientsWxMaterialRecordDO::getPatientIdRef)),
                        startTime, endTime);
                educationStatsRespDTO.setTeamId(teamDoMap.get(teamId).getId());
                educationStatsRespDTO.setTeamName(teamDoMap.get(teamId).getName());
                return educationStatsRespDTO;
            });
        }

        // Tasks run through MultiThreadExecutor; only non-null results are kept.
        List<EducationStatsRespDTO> educationStatsRespDTOS = MultiThreadExecutor.executeTasks(educationStatsFactories)
                .stream().filter(Objects::nonNull).toList();
        log.info("阶段7-多线程执行统计任务完成, 结果数量: {}, 耗时: {}ms",
                educationStatsRespDTOS.size(), Duration.between(stageStart, LocalDateTime.now()).toMillis());

        log.info("getTeamEducationStats 执行完成, 总耗时: {}ms", Duration.between(overallStart, LocalDateTime.now()).toMillis());
        return educationStatsRespDTOS;
    }


    /**
     * Sums the stored monthly rows whose month lies between the request's bounds; either bound may
     * be missing, and the missing side is left open. With neither bound, or with no rows, an empty
     * DTO is returned.
     */
    @Override
    public EducationStatsRespDTO getTotalEducationStats(EducationStatsReqDTO educationStatsReqDTO){
        EducationStatsRespDTO educationStatsRespDTO = new EducationStatsRespDTO();
        String startMonth = null;
        String endMonth = null;
        if (StringUtil.isNotEmpty(educationStatsReqDTO.getStartTime())){
            LocalDateTime startTime = DateUtils.parseDate(educationStatsReqDTO.getStartTime(), "yyyy-MM-dd");
            // Only the month matters: the day part of the start and end dates is dropped.
            startMonth = startTime.format(DateTimeFormatter.ofPattern("yyyy-MM"));
        }
        if (StringUtil.isNotEmpty(educationStatsReqDTO.getEndTime())){
            LocalDateTime endTime = DateUtils.parseDate(educationStatsReqDTO.getEndTime(), "yyyy-MM-dd");
            endMonth = endTime.format(DateTimeFormatter.ofPattern("yyyy-MM"));
        }
        if (startMonth==null && endMonth==null){
            return educationStatsRespDTO;
        }
        List<TeamEducationStatsRecordDO> teamEducationStatsRecordDOS = teamEducationStatsRecordService.list(
                new LambdaQueryWrapperX<TeamEducationStatsRecordDO>()
                        .geIfPresent(TeamEducationStatsRecordDO::getStatsMonth, startMonth)
                        .leIfPresent(TeamEducationStatsRecordDO::getStatsMonth, endMonth)
        );

        if (teamEducationStatsRecordDOS==null || teamEducationStatsRecordDOS.isEmpty()){
            return educationStatsRespDTO;
        }

        // Totals are plain ints, and null stored counts add zero.
        int totalNewPatientNum = 0;
        int totalPushPatientNum = 0;
        int totalSenNum = 0;
        int totalReadNum = 0;

        for (TeamEducationStatsRecordDO record : teamEducationStatsRecordDOS){
            totalNewPatientNum += record.getNewPatientNum() != null ? record.getNewPatientNum() : 0;
            totalPushPatientNum += record.getPushPatientNum() != null ? record.getPushPatientNum() : 0;
            totalSenNum += record.getSenNum() != null ? record.getSenNum() : 0;
            totalReadNum += record.getReadNum() != null ? record.getReadNum() : 0;
        }

        educationStatsRespDTO.setNewPatientNum(totalNewPatientNum);
        educationStatsRespDTO.setPushPatientNum(totalPushPatientNum);
        educationStatsRespDTO.setSenNum(totalSenNum);
        educationStatsRespDTO.setReadNum(totalReadNum);

        // 计算宣教率
        if (totalNewPatientNum > 0){
            // Gives a percentage with two decimals. With 9 new and 7 pushed, 7/9 is 0.7778, times
            // 10000 rounds to 7778, divided by 100 gives 77.78.
            double educationRate = Math.round((double) totalPushPatientNum / totalNewPatientNum * 10000) / 100.0;
            educationStatsRespDTO.setEducationRate(educationRate);
        }

        // 计算阅读率
        if (totalSenNum > 0){
            // Worked the same way as the education rate; when nothing was sent the read rate stays
            // unset.
            double readRate = Math.round((double) totalReadNum / totalSenNum * 10000) / 100.0;
            educationStatsRespDTO.setReadRate(readRate);
        }

        return educationStatsRespDTO;
    }

    /**
     * Produces header and data lists for a spreadsheet. Columns come from EducationStatsExcelVO
     * and rows come from queryTeamEducationStatsFromTable, so its year/quarter roll-up and default
     * range apply here too.
     */
    @Override
    public EducationStatsExportRespVO exportTeamEducationStats(EducationStatsReqDTO educationStatsReqDTO) {
        EducationStatsExportRespVO statsExport = new EducationStatsExportRespVO();
        String fileName = "住院宣教统计_" + LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
        statsExport.setFileName(fileName);

        List<ColumnVO> columnVOS = QuestionnaireLibServiceImpl.DynamicColumnConvert(EducationStatsExcelVO.class);

        List<EducationStatsRespDTO> educationStatsRespDTOS = this.queryTeamEducationStatsFromTable(educationStatsReqDTO);

        List<List<Object>> excelDataList = Lists.newArrayList();
        // The header is taken from the first row's pass only; with no rows the head list is never
        // set.
        int fgg = 0;
        for (EducationStatsRespDTO dto : educationStatsRespDTOS) {
            List<Object> excelData = Lists.newArrayList();
            List<List<String>> head = Lists.newArrayList();
            for (ColumnVO columnVO : columnVOS) {
                head.add(Lists.newArrayList(columnVO.getColumnName()));
                // Cells are matched by column name, so a column whose name matches none of these
                // branches adds no cell to the row.
                if ("团队名称".equals(columnVO.getColumnName())) {
                    excelData.add(dto.getTeamName());
                } else if ("新增患者人次".equals(columnVO.getColumnName())) {
                    excelData.add(dto.getNewPatientNum());
                } else if ("推送患者人次".equals(columnVO.getColumnName())) {
                    excelData.add(dto.getPushPatientNum());
                } else if ("患者宣教率".equals(columnVO.getColumnName())) {
                    if (dto.getEducationRate() != null) {
                        // Rates are written as text with two decimals and a percent sign, such as
                        // 77.78 giving "77.78%"; a missing rate becomes "0.00%".
                        excelData.add(String.format("%.2f", dto.getEducationRate()) + "%");
                    } else {
                        excelData.add("0.00%");
                    }
                } else if ("推送课程数".equals(columnVO.getColumnName())) {
                    excelData.add(dto.getSenNum());
                } else if ("阅读课程数".equals(columnVO.getColumnName())) {
                    excelData.add(dto.getReadNum());
                } else if ("患者阅读率".equals(columnVO.getColumnName())) {
                    if (dto.getReadRate() != null) {
                        excelData.add(String.format("%.2f", dto.getReadRate()) + "%");
                    } else {
                        excelData.add("0.00%");
                    }
                }
            }
            if (fgg == 0) {
                statsExport.setExcelHeadList(head);
                fgg = 1;
            }
            excelDataList.add(excelData);
        }

        statsExport.setExcelDataList(excelDataList);
        return statsExport;
    }

    /**
     * Reads stored monthly team rows for a month range, newest first, and returns them per month
     * or rolled up by quarter or year. When no dates are given the last twelve months are used,
     * and when no type is given it may be inferred from the range.
     */
    @Override
    public List<EducationStatsRespDTO> queryTeamEducationStatsFromTable(EducationStatsReqDTO reqDTO) {
        log.info("queryTeamEducationStatsFromTable 开始执行");
        LocalDateTime overallStart = LocalDateTime.now();

        // 时间过滤：提取月份信息
        String startMonth = null;
        String endMonth = null;

        if (StringUtil.isNotEmpty(reqDTO.getStartTime())){
            LocalDateTime startTime = DateUtils.parseDate(reqDTO.getStartTime(), "yyyy-MM-dd");
            startMonth = startTime.format(DateTimeFormatter.ofPattern("yyyy-MM"));
        }
        if (StringUtil.isNotEmpty(reqDTO.getEndTime())){
            LocalDateTime endTime = DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd");
            endMonth = endTime.format(DateTimeFormatter.ofPattern("yyyy-MM"));
        }

        // 当时间参数为空时，默认使用最近12个月
        if (startMonth==null && endMonth==null){
            // The default range covers the current month and the eleven before it.
            LocalDateTime now = LocalDateTime.now();
            DateTimeFormatter monthFormatter = DateTimeFormatter.ofPattern("yyyy-MM");
            endMonth = now.format(monthFormatter);
            startMonth = now.minusMonths(11).format(monthFormatter);
        }

        // 当type为空时，自动判断是按年统计还是按季统计
        if (StringUtil.isEmpty(reqDTO.getType()) && startMonth!=null && endMonth!=null){
            // 解析起始月和结束月，计算总月份数
            int startYear = Integer.parseInt(startMonth.substring(0, 4));
            int startMon = Integer.parseInt(startMonth.substring(5, 7));
            int endYear = Integer.parseInt(endMonth.substring(0, 4));
            int endMon = Integer.parseInt(endMonth.substring(5, 7));
            // Counts months inclusively; a range from month 1 to month 12 of one year gives
            // 0*12+11+1 = 12, which is read as a year. Quarter needs three months starting on
            // month 1, 4, 7 or 10. For start month 5 the formula gives (4/3)*3+1 = 4, which does
            // not equal 5, so no type is set.
            int totalMonths = (endYear - startYear) * 12 + (endMon - startMon) + 1;

            // 如果总月份数是12个月，且起始月为1月、结束月为12月，则为按年统计
            if (totalMonths == 12 && startMon == 1 && endMon == 12) {
                // The inferred type is written onto the caller's request object, so it stays set
                // after the call.
                reqDTO.setType("year");
            } else if (totalMonths == 3 && ((startMon - 1) / 3 + 1 - 1) * 3 + 1 == startMon) {
                // 如果总月份数是3个月，且起始月算出来的季度起始月和起始月相等，则为按季统计
                reqDTO.setType("quarter");
            }
        }

        // 阶段1：从统计记录表查询，根据月份范围过滤
        List<TeamEducationStatsRecordDO> statsRecordDOS = teamEducationStatsRecordService.list(
                new LambdaQueryWrapperX<TeamEducationStatsRecordDO>()
                        .geIfPresent(TeamEducationStatsRecordDO::getStatsMonth, startMonth)
                        .leIfPresent(TeamEducationStatsRecordDO::getStatsMonth, endMonth)
                        .orderByDesc(TeamEducationStatsRecordDO::getStatsMonth)
        );
        // Filled in month-descending order, in step with statsRecordDOS, which aggregateRecords
        // depends on.
        List<EducationStatsRespDTO> educationStatsRespDTOS = new ArrayList<>();

        // 阶段2：将统计数据转化为返回数据
        if (statsRecordDOS!=null && !statsRecordDOS.isEmpty()){
            for (TeamEducationStatsRecordDO statsRecordDO : statsRecordDOS){
                EducationStatsRespDTO educationStatsRespDTO = new EducationStatsRespDTO();
                educationStatsRespDTO.setTeamId(statsRecordDO.getTeamId());
                educationStatsRespDTO.setTeamName(statsRecordDO.getTeamName());
                educationStatsRespDTO.setNewPatientNum(statsRecordDO.getNewPatientNum());
                educationStatsRespDTO.setPushPatientNum(statsRecordDO.getPushPatientNum());
                // Stored rates are converted to double; a null stored rate stays null.
                educationStatsRespDTO.setEducationRate(statsRecordDO.getEducationRate() != null ? statsRecordDO.getEducationRate().doubleValue() : null);
                educationStatsRespDTO.setSenNum(statsRecordDO.getSenNum());
                educationStatsRespDTO.setReadNum(statsRecordDO.getReadNum());
                educationStatsRespDTO.setReadRate(statsRecordDO.getReadRate() != null ? statsRecordDO.getReadRate().doubleValue() : null);
                educationStatsRespDTOS.add(educationStatsRespDTO);
            }
        }
        // 阶段3：如果请求类型不是按月，则按季度/年度聚合，合并相同团队的数据
        String type = reqDTO.getType();
        // A null type or "month" in any case returns per-month rows; any other type is aggregated,
        // and buildGroupKey treats anything but "year" as quarter.
        if (type != null && !type.equalsIgnoreCase("month")){
            // The two lists are index-aligned because each DTO was built from the row at the same
            // position.
            educationStatsRespDTOS = aggregateRecords(educationStatsRespDTOS, statsRecordDOS, type);
        }
        log.info("queryTeamEducationStatsFromTable 执行完成, 查询结果: {}条, 耗时: {}ms", educationStatsRespDTOS.size(),
                Duration.between(overallStart, LocalDateTime.now()).toMillis());
        return educationStatsRespDTOS;
    }

    /**
     * 按年/季度聚合同一时间段内相同团队的数据
     */
    private List<EducationStatsRespDTO> aggregateRecords(List<EducationStatsRespDTO> data,
                                                         List<TeamEducationStatsRecordDO> originalData,
                                                         String type) {

        // 创建映射关系
        Map<EducationStatsRespDTO, String> dataToMonthMap = new HashMap<>();
        // Pairs each DTO with the month of the stored row at the same index.
        for (int i = 0; i < data.size(); i++) {
            dataToMonthMap.put(data.get(i), originalData.get(i).getStatsMonth());
        }

        // 按团队和年/季度分组
        Map<String, List<EducationStatsRespDTO>> grouped = new LinkedHashMap<>();
        // The LinkedHashMap keeps groups in first-seen order, so with month-descending input the
        // latest period comes first.
        for (EducationStatsRespDTO item : data) {
            String statsMonth = dataToMonthMap.get(item);
            String teamMonthKey = buildGroupKey(item.getTeamId(), statsMonth, type);
            grouped.computeIfAbsent(teamMonthKey, k -> new ArrayList<>()).add(item);
        }

        // 聚合计算
        List<EducationStatsRespDTO> result = new ArrayList<>();
        // Rates are recomputed from the summed counts, not averaged. Months of 1/2 and 3/4 give
        // 4/6 = 66.67, not 62.5.
        for (List<EducationStatsRespDTO> group : grouped.values()) {
            EducationStatsRespDTO aggregated = new EducationStatsRespDTO();
            // The team name comes from the group's first row, which is its latest month.
            aggregated.setTeamId(group.get(0).getTeamId());
            aggregated.setTeamName(group.get(0).getTeamName());

            int totalNew = 0, totalPush = 0, totalSend = 0, totalRead = 0;
            for (EducationStatsRespDTO item : group) {
                totalNew += item.getNewPatientNum() != null ? item.getNewPatientNum() : 0;
                totalPush += item.getPushPatientNum() != null ? item.getPushPatientNum() : 0;
                totalSend += item.getSenNum() != null ? item.getSenNum() : 0;
                totalRead += item.getReadNum() != null ? item.getReadNum() : 0;
            }

            aggregated.setNewPatientNum(totalNew);
            aggregated.setPushPatientNum(totalPush);
            aggregated.setSenNum(totalSend);
            aggregated.setReadNum(totalRead);

            if (totalNew > 0) {
                // Same two-decimal percentage rounding as elsewhere; a rate stays unset when its
                // denominator is zero.
                aggregated.setEducationRate(Math.round(totalPush * 10000.0 / totalNew) / 100.0);
            }
            if (totalSend > 0) {
                aggregated.setReadRate(Math.round(totalRead * 10000.0 / totalSend) / 100.0);
            }

            result.add(aggregated);
        }

        return result;
    }

    /**
     * 构建分组键
     */
    private String buildGroupKey(String teamId, String statsMonth, String type) {
        // A year key is the team id plus the four-digit year; statsMonth must have the "yyyy-MM"
        // shape for the substrings to work.
        if ("year".equalsIgnoreCase(type)) {
            // 按年分组：team_id + 年份
            return teamId + "_" + statsMonth.substring(0, 4);
        } else {
            // 按季度分组：team_id + 年份 + 季度
            int month = Integer.parseInt(statsMonth.substring(5, 7));
            // Month 8 gives (7/3)+1 = 3, so the key ends with the year followed by "-Q3".
            int quarter = (month - 1) / 3 + 1;
            return teamId + "_" + statsMonth.substring(0, 4) + "-Q" + quarter;
        }
    }

    /*统计一个团队在统计时间范围内的宣教数据*/
    private EducationStatsRespDTO getEducationStatsData(List<PatientInHospRecordDO> recordDOS, Map<String, List<PatientsWxMaterialRecordDO>> materialRecordMap, LocalDateTime startTime, LocalDateTime endTime){
        // Builds one team's counts from its admissions and its pushes grouped by patient. New
        // patients are admissions inside the range, and pushed patients are those admissions whose
        // patient has any push record. Sent and read counts are distinct courses per admission,
        // sent between admit and discharge and not in status "2".
        EducationStatsRespDTO educationStatsRespDTO = new EducationStatsRespDTO();
        // Counts admission records, not distinct people: one patient admitted twice in range adds
        // two.
        Integer newPatientNum = 0;//新增
        Integer pushPatientNum = 0;//已推送患者

        Map<String,List<PatientInHospRecordDO>> validInHospRecord = new HashMap<>();
        if (recordDOS!=null && recordDOS.size()>0){
            for (PatientInHospRecordDO record :recordDOS){
                if (record.getAdmitDate()==null) {
                    continue;
                }
                //入院时间在统计时间范围内
                if (DateUtils.of(record.getAdmitDate()).isAfter(startTime) && DateUtils.of(record.getAdmitDate()).isBefore(endTime)){
                    // Bounds are strict, so an admission exactly at the start instant is not
                    // counted. Records found only by the discharge query, with an earlier
                    // admission, are also left out here.
                    newPatientNum++;
                    if (StringUtil.isNotEmpty(record.getPatientId())){
                        // Any push record for the patient in the team's range counts, even one
                        // sent outside this stay.
                        if (materialRecordMap!=null && materialRecordMap.containsKey(record.getPatientId()) && materialRecordMap.get(record.getPatientId()).size()>0){
                            pushPatientNum++;
                        }
                        // Only in-range admissions with a patient ID take part in the course
                        // counts below.
                        if (!validInHospRecord.containsKey(record.getPatientId())){
                            validInHospRecord.put(record.getPatientId(),new ArrayList<>());
                        }
                        validInHospRecord.get(record.getPatientId()).add(record);
                    }
                }
            }
        }

        // 统计住院期间推送及阅读的课程数
        Integer readPatientNum = 0;
        Integer sendPatientNum = 0;
        if (materialRecordMap!=null && materialRecordMap.size()>0) {
            for (String patientId : materialRecordMap.keySet()) {
                if (!validInHospRecord.containsKey(patientId)){
                    // Skips patients with pushes but no admission that passed the range check.
                    continue;//有推送记录的患者，但是住院记录不在查询范围内
                }
                List<PatientsWxMaterialRecordDO> patientsWxMaterialRecordDOS = materialRecordMap.get(patientId);
                // 遍历相关住院记录，累计住院期间的宣教数据
                for (PatientInHospRecordDO inHospRecord : validInHospRecord.get(patientId)){
                    // Reset for each admission, so a course sent within two overlapping stays is
                    // counted once per stay.
                    Map<String, PatientsWxMaterialRecordDO> readMap = new HashMap<>();
                    if (patientsWxMaterialRecordDOS == null || patientsWxMaterialRecordDOS.isEmpty()){
                        continue;
                    }

                    LocalDateTime inHospTime = null;
                    LocalDateTime outHospTime = null;

                    if (inHospRecord.getAdmitDate()!=null){
                        inHospTime = DateUtils.of(inHospRecord.getAdmitDate());
                    }

                    if (inHospRecord.getDischargeDate()!=null){
                        outHospTime = DateUtils.of(inHospRecord.getDischargeDate());
                    }

                    if (inHospTime==null){
                        continue;
                    }

                    // Keeps pushes sent at or after admission and not after discharge; without a
                    // discharge date the stay is open-ended.
                    for (PatientsWxMaterialRecordDO patientsWxMaterialRecordDO : new ArrayList<>(patientsWxMaterialRecordDOS)) {
                        LocalDateTime sendDate = patientsWxMaterialRecordDO.getSendDate();
                        if (sendDate == null){ continue;}
                        if (sendDate.isBefore(inHospTime))
                            continue;
                        if (outHospTime != null && sendDate.isAfter(outHospTime))
                            continue;
                        // 同一课程只保留 UpdateTime 最晚的一条
                        readMap.merge(patientsWxMaterialRecordDO.getMaterialIdRef(), patientsWxMaterialRecordDO, (existing, newOne) -> newOne.getUpdateTime().isAfter(existing.getUpdateTime()) ? newOne : existing);
                    }

                    if (readMap.isEmpty()) {
                        continue;
                    }
                    for (PatientsWxMaterialRecordDO patientsWxMaterialRecordDO : readMap.values()) {
                        // Courses whose latest record has status "2" are not counted as sent or
                        // read.
                        if("2".equals(patientsWxMaterialRecordDO.getStatus())){
                            continue;
                        }
                        sendPatientNum++;
                        // Read counts are a subset of sent counts, since both are taken from the
                        // same filtered records.
                        if (1 == patientsWxMaterialRecordDO.getIsRead())
                            readPatientNum++;
                    }
                }

            }
        }

        educationStatsRespDTO.setNewPatientNum(newPatientNum);
        educationStatsRespDTO.setPushPatientNum(pushPatientNum);
        if (newPatientNum>0){
            double educationRate = Math.round((double) pushPatientNum / newPatientNum * 10000) / 100.0;
            educationStatsRespDTO.setEducationRate(educationRate);
        }

        educationStatsRespDTO.setReadNum(readPatientNum);
        educationStatsRespDTO.setSenNum(sendPatientNum);

        if (sendPatientNum>0){
            // Same two-decimal percentage as the education rate, for example 3 read of 8 sent
            // giving 37.5.
            double readRate = Math.round((double)(int) readPatientNum / sendPatientNum * 10000) / 100.0;
            educationStatsRespDTO.setReadRate(readRate);
        }

        return educationStatsRespDTO;
    }


    // 构建单个床位的患者宣教信息
    private PatientEducationListRespDTO getPatientEducationResp(EducationPatientVO recordDO, String bedCode, List<PatientsWxMaterialRecordDO> materialRecordDOS, Map<String, String> idNumberOrhospNoMap){
        // 1. 先去重，得到有效的宣教记录
        // 创建一个列表来收集有效的记录
        if(materialRecordDOS!=null && !materialRecordDOS.isEmpty() && recordDO.getAdmitDate()!=null){
            // Keeps one push per material among those sent at or after admission. recordDO is only
            // dereferenced here when records are present, and every caller passes null records
            // alongside a null recordDO.
            Map<String,PatientsWxMaterialRecordDO> readMap = new HashMap<>();

            // 遍历所有记录，并进行有效性检查
            for (PatientsWxMaterialRecordDO record : materialRecordDOS) {
                // 条件1：发送时间必须不早于入院时间
                if (record.getSendDate() == null || record.getSendDate().isBefore(DateUtils.of(recordDO.getAdmitDate()))) {
                    continue; // 不满足条件，跳过这条记录
                }

                // 添加进Map
                if (readMap.containsKey(record.getMaterialIdRef())){
                    // 如果Map中已有该材料，则更新（若之前记录未读，新记录已读）
                    if (readMap.get(record.getMaterialIdRef()).getIsRead() == 0 && record.getIsRead() == 1) {
                        // An unread entry is replaced by a later read one; for unread, read,
                        // unread in that order the read record is kept.
                        readMap.put(record.getMaterialIdRef(), record);
                    }
                    // 如果都未读或都已读，则保留第一次遇到的（即已在Map中的），不做处理
                }else {
                    // Map中没有该材料，直接放入
                    readMap.put(record.getMaterialIdRef(), record);
                }
            }

            // Unlike the statistics path, there is no discharge bound and no status filter here.
            materialRecordDOS = readMap.values().stream().toList();
        }

        PatientEducationListRespDTO patientEducationListRespDTO = new PatientEducationListRespDTO();

        // The bed code is set even for empty beds, so empty rows still show their bed.
        patientEducationListRespDTO.setBedCode(bedCode);

        if (recordDO == null){
            // Status "0" marks an empty bed; no other fields are filled.
            patientEducationListRespDTO.setStatus("0");
            return patientEducationListRespDTO;
        }

        patientEducationListRespDTO.setPatientName(recordDO.getPatName());
        patientEducationListRespDTO.setInHospNo(recordDO.getInHospIndexNo());
        patientEducationListRespDTO.setIdNumber(recordDO.getIdNumber());
        patientEducationListRespDTO.setMobile(recordDO.getPhoneNo());
        if (recordDO.getAdmitDate() != null) {
            Date upTime = new Date();
            upTime.setHours(recordDO.getAdmitDate().getHours());
            upTime.setMinutes(recordDO.getAdmitDate().getMinutes());
            upTime.setSeconds(recordDO.getAdmitDate().getSeconds());
            // Today's date is given the admission's time of day, so the day difference is taken
            // between two moments that share a clock time.
            patientEducationListRespDTO.setInHospDays(DateUtils.differentDaysByMillisecond(upTime,recordDO.getAdmitDate()));
        }
        LocalDateTime now = LocalDateTime.now();
        // Only records still missing a patient ID are resolved, and identMap may be null. An
        // ID-number hit is used first; the admission number is tried only when the ID number does
        // not match.
        if (StringUtil.isEmpty(recordDO.getPatientId()) && idNumberOrhospNoMap!=null){
            // 根据身份证号或住院号匹配标签中的患者ID
            String idNumberPatinetId = null;
            String hospNoPatientId = null;
            if (StringUtil.isNotEmpty(recordDO.getIdNumber())  && idNumberOrhospNoMap.containsKey(recordDO.getIdNumber())){
                idNumberPatinetId = idNumberOrhospNoMap.get(recordDO.getIdNumber());
            }else if (StringUtil.isNotEmpty(recordDO.getInHospIndexNo())  && idNumberOrhospNoMap.containsKey(recordDO.getInHospIndexNo())){
                hospNoPatientId = idNumberOrhospNoMap.get(recordDO.getInHospIndexNo());
            }

            if (StringUtil.isNotEmpty(idNumberPatinetId)) {
                if (idNumberPatinetId.equals(hospNoPatientId)){//patienID相同
                    // Writing the resolved ID back onto recordDO affects the shared VO, which the
                    // background binder later reads.
                    recordDO.setPatientId(hospNoPatientId);
                    recordDO.setUpdateTime(now);
                }else if(StringUtil.isEmpty(hospNoPatientId)){//没有住院号
                    recordDO.setPatientId(idNumberPatinetId);
                    recordDO.setUpdateTime(now);
                }
            } else if (StringUtil.isNotEmpty(hospNoPatientId)) {
                recordDO.setPatientId(hospNoPatientId);
                recordDO.setUpdateTime(now);
            }
        }

        patientEducationListRespDTO.setPatientId(recordDO.getPatientId());
        if(StringUtil.isNotEmpty(recordDO.getIdNumber())){
            // Age is derived from the ID number with the "short" option; without an ID number, age
            // is left unset.
            String age = VerificationUtil.paseAgeCodeByIdCard(recordDO.getIdNumber(),"short");
            patientEducationListRespDTO.setAge(age);
        }

        if (materialRecordDOS==null || materialRecordDOS.isEmpty()){
            patientEducationListRespDTO.setSendEducationNum(0);
        }else {
            patientEducationListRespDTO.setSendEducationNum(materialRecordDOS.size());
            // A material counts as read only when isRead is exactly 1.
            Integer readNum = materialRecordDOS.stream().filter(record -> 1 == record.getIsRead()).toList().size();
            patientEducationListRespDTO.setReadNum(readNum);
            // This rate is not rounded: 2 read of 3 sent gives 66.666... percent.
            patientEducationListRespDTO.setReadRate(((double) readNum/patientEducationListRespDTO.getSendEducationNum())*100);
        }

        // 0:待入住，1:待激活，2:已激活
        if (StringUtil.isEmpty(recordDO.getPatientId()) || StringUtil.isEmpty(recordDO.getPId()) || "NO_ARCHIVED".equals(recordDO.getArchiveType())){//未建档
            patientEducationListRespDTO.setStatus("1");
        }else {//已建档就有wxUserId,可能已关注，可能未关注
            patientEducationListRespDTO.setWxUserId(recordDO.getWxUserId());
            patientEducationListRespDTO.setStatus("2");
        }
        return patientEducationListRespDTO;
    }

    /**
     * Makes bed keys comparable: all-digit codes lose leading zeros, so "007" becomes "7" and "00"
     * becomes "0". Other codes such as "A07", and null or empty input, come back unchanged. A
     * digit string too large for an int makes parseInt throw NumberFormatException.
     */
    private String normalizeBedCode(String bedCode) {
        if (StringUtil.isEmpty(bedCode)) {
            return bedCode;
        }
        //统一格式化
        if (bedCode.matches("\\d+")) {
            // 如果是数字，去除前导零
            return String.valueOf(Integer.parseInt(bedCode));
        }

        return bedCode;
    }
}
