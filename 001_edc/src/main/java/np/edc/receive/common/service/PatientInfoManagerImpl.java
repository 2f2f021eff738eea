/*
 * Pulls registration, diagnosis, prescription and in-hospital rows from a remote XML query service
 * and stores the ones that are new or changed. Each public sync method builds a MsgInfo query and
 * posts it with HttpsQueueUtil under an interface code. It parses the reply into keyed records
 * through createRecordList, maps them onto data objects and compares them with stored rows before
 * writing through the mappers. Registration and in-hospital syncs also link rows to a patientId
 * through tag records whose value equals an ID or index number, and they keep date tags current.
 * In-hospital rows are reconciled in createPatientInHospRecord, which is called through the self
 * proxy so that it runs in a transaction.
 */
package np.edc.receive.common.service;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSONObject;

import jakarta.annotation.Resource;

import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import np.edc.collect.container.InfoSynConfig;
import np.edc.collect.dal.dataobject.conf.InfoSynBaseConf;
import np.edc.collect.dal.dataobject.conf.InfoSynBaseDetails;
import np.edc.collect.dal.dataobject.conf.InfoSynDataConf;
import np.edc.collect.dal.dataobject.conf.InfoSynDataMatchConf;
import np.edc.common.api.PatientApi;
import np.edc.common.util.HttpsQueueUtil;
import np.edc.common.util.ResponseDataReadUtil;
import np.edc.core.converter.InfoSynConvert;
import np.edc.core.dal.dataobject.MyRecord;
import np.edc.enums.InfoSynType;
import np.edc.receive.api.patientInfo.dto.PatientsBlacklistDTO;
import np.edc.receive.api.patientInfo.dto.req.PatientInfoReqVO;
import np.edc.receive.common.dal.dataobject.patient.PatientDiagnosisRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientPrescriptionRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientRegistRecordDO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.edc.receive.common.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.edc.receive.common.dal.mysql.patient.PatientDiagnosisRecordMapper;
import np.edc.receive.common.dal.mysql.patient.PatientInHospRecordMapper;
import np.edc.receive.common.dal.mysql.patient.PatientPrescriptionRecordMapper;
import np.edc.receive.common.dal.mysql.patient.PatientRegistRecordMapper;
import np.edc.receive.common.dal.mysql.tag.TagLibRecordMapper;
import np.edc.receive.common.dal.mysql.tag.TagOperateStatsRecordMapper;
import np.edc.receive.common.util.LogUtil;
import np.edc.receive.controller.admin.patientInfo.vo.PatientInHospInfoReqVO;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.data.Common;
import np.framework.common.util.date.DateUtils;
import np.framework.common.util.string.StrUtils;
import np.message.api.MessageApi;
import np.message.api.dto.req.PatientMessageReqDTO;

import org.apache.commons.lang3.StringUtils;
import org.mybatis.spring.MyBatisSystemException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;
import org.springframework.transaction.support.TransactionSynchronizationManager;

/**
 * Registered under an explicit bean name. The lazily injected self field points back at this
 * bean's Spring proxy, so calls made through it pass through the transaction interceptor, while
 * calls made through this do not.
 */
@Service("patientInfoManagerImpl")
public class PatientInfoManagerImpl implements PatientInfoManager {

    /**
     * General logger. Only createPatientInHospRecord uses it, for query timing, ward-transfer
     * detection and message push results.
     */
    private static final Logger log = LoggerFactory.getLogger(PatientInfoManagerImpl.class);
    /**
     * Named logger that the in-hospital sync paths write to, including debug-mode summaries,
     * blacklist decisions and failures. Logging configuration can route it apart from the class
     * logger.
     */
    private static final Logger PATIENT_IN_HOSP_LOGGER = LoggerFactory.getLogger("patientInHospLogger");

    /**
     * Shared parser for REGIST_DATE and VISIT_DATE in savePatientRegistInfo. A value that does not
     * fit yyyy-MM-dd HH:mm:ss throws ParseException, which aborts the whole batch in that method's
     * catch block rather than skipping one row.
     */
    public static final SimpleDateFormat RECORD_DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Tag library id for diagnosis tags. createPatientInHospRecord compares it with getTagLibId on
     * a patient's existing tag records and passes it to addTagOperateStatsRecordAndTagLibRecord
     * when a diagnosis value is not yet linked.
     */
    public static final String DIAG_CODE = "d061b8b937d2490ca54414b71ec302b5";

    /**
     * Only used to add death-discharge patients to the blacklist inside savePatientInHospInfo.
     */
    @Resource
    private PatientApi patientApi;

    /**
     * Holds the per-patient tag rows. Identity tags whose value is an ID number or index number
     * supply the patientId, and DATE_TIME tags hold registration, admission and discharge times.
     */
    @Resource
    private TagOperateStatsRecordMapper tagOperateStatsRecordMapper;

    /**
     * Tag library value rows. It is read to reuse an existing CHECKBOX or RADIO value and written
     * when a new value is created.
     */
    @Resource
    private TagLibRecordMapper tagLibRecordMapper;

    /**
     * Stored registration rows, read by status and written in createPatientRegisteredRecord.
     */
    @Resource
    private PatientRegistRecordMapper patientRegistRecordMapper;

    /**
     * Stored in-hospital rows, read by ward, ID or admission number and reconciled in
     * createPatientInHospRecord.
     */
    @Resource
    private PatientInHospRecordMapper patientInHospRecordMapper;

    @Resource
    private PatientPrescriptionRecordMapper patientPrescriptionRecordMapper;

    @Resource
    private PatientDiagnosisRecordMapper patientDiagnosisRecordMapper;

    /**
     * Receives the ward-transfer messages that createPatientInHospRecord collects, in one call per
     * run.
     */
    @Resource
    private MessageApi messageApi;

    // 通过代理调用自身，使事务注解生效
    @Lazy
    @Resource
    private PatientInfoManagerImpl self;

    /**
     * 执行同步当前时间前后1小时内就诊的患者挂号信息。
     * 该方法通过调用 savePatientRegistInfo 方法，查询并保存该时间段内从 1 小时前到 1小时后的挂号记录。
     *
     * @param code 科室代码，用于筛选特定科室的挂号记录。
     */
    public String executeSavePatientDiagnosisInfo(String code) {
        // The window is centred on the current wall-clock time. At 10:30 the query runs from
        // 09:30:00 to 11:30:00 on the same day, with both bounds formatted in the pattern the
        // remote query compares against.
        LocalDateTime now = LocalDateTime.now();
        // Invoked through this rather than self, so whether a transaction surrounds
        // savePatientRegistInfo depends on the caller. The catch block there checks for an active
        // transaction before marking rollback. code goes unchanged into an in (...) clause, so it
        // must already be formatted as that list body.
        return this.savePatientRegistInfo(now.minusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), now.plusHours(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")), code);
    }


    /**
     * 保存并同步患者挂号信息到数据库中。
     * 该方法首先记录同步的时间范围，然后通过发送 HTTP 请求到指定的 API 获取患者挂号信息数据。
     * 数据被解析后，保存到数据库中。操作过程中使用事务管理。
     *
     * @param startDate 查询的开始日期。
     * @param endDate   查询的结束日期。
     * @param code      挂号科室代码。
     * @return 返回查询结果的 XML 响应，若失败则返回空字符串。
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public String savePatientRegistInfo(String startDate, String endDate, String code) {
        // Stays empty when the service returns null or any step throws, so callers tell success
        // from failure only by a non-empty result.
        String result = "";
        LogUtil.write(PatientInfoManagerImpl.class, "开始执行同步患者挂号信息，查询条件 startDate: " + startDate + " endDate: " + endDate + " code: " + code);
        try {
            // Interface code that HttpsQueueUtil sends with the request to select which remote
            // query runs. The other sync methods use their own codes.
            String apiCode = "BS10006";
            Map<String, String> postParam = new HashMap<>();
            // The comparison operators are XML-escaped because they sit inside attribute values.
            // &apos; wraps each date in single quotes for the remote side. The three conditions
            // are joined by their splice attribute, giving a half-open visit-date range for the
            // listed department codes.
            postParam.put("msgInfo", String.format("""
                        <MsgInfo flag="1">
                            <Msg/>
                            <distinct value="0"/>
                            <query item="VISIT_DATE" compy=" &gt;= " value="&apos;%s&apos;" splice="AND"/>
                            <query item="VISIT_DATE" compy=" &lt;= " value="&apos;%s&apos;" splice="AND"/>
                            <query item="REGIST_DEPT_CODE" compy="  in  " value="(%s)" splice="AND"/>
                        </MsgInfo>
                    """, startDate, endDate, code));
            // Only a non-null response is parsed. Unlike the other sync methods, the raw text is
            // passed on without stripping backslashes.
            String res = HttpsQueueUtil.doPostStrXml(apiCode, postParam);
            if (res != null) {
                // These names drive createRecordList, which builds one data config per column, and
                // the switch below, which reads the same names back as record keys.
                List<String> colList = new ArrayList<>();
                colList.add("PAT_INDEX_NO");
                colList.add("OUTHOSP_INDEX_NO");
                colList.add("PAT_NAME");
                colList.add("PHYSI_SEX_NAME");
                colList.add("REGIST_DEPT_CODE");
                colList.add("REGIST_DEPT_NAME");
                colList.add("ID_NUMBER");
                colList.add("VISIT_END_DR_NAME");
                colList.add("VISIT_END_DR_CODE");
                colList.add("REGIST_DATE");
                colList.add("VISIT_DATE");
                List<MyRecord<String, Object>> records = createRecordList(res, colList, null);
                List<PatientRegistRecordDO> patientRegistRecordDOList = new ArrayList<>();
                // Each record becomes one registration object. Keys outside the switch are
                // ignored, and a column missing from the reply leaves its field null.
                for (MyRecord<String, Object> record : records) {
                    PatientRegistRecordDO patientRegistRecordDO = new PatientRegistRecordDO();
                    for (String key : record.keySet()) {
                        switch (key) {
                            // The values are cast straight to String, so a non-String value throws
                            // ClassCastException and sends the whole call into the catch block.
                            case "PAT_INDEX_NO" -> patientRegistRecordDO.setPatIndexNo((String) record.get(key));
                            case "OUTHOSP_INDEX_NO" ->
                                    patientRegistRecordDO.setOuthospIndexNo((String) record.get(key));
                            case "PAT_NAME" -> patientRegistRecordDO.setPatName((String) record.get(key));
                            case "PHYSI_SEX_NAME" -> patientRegistRecordDO.setPhysiSexName((String) record.get(key));
                            case "REGIST_DEPT_CODE" ->
                                    patientRegistRecordDO.setRegistDeptCode((String) record.get(key));
                            case "REGIST_DEPT_NAME" ->
                                    patientRegistRecordDO.setRegistDeptName((String) record.get(key));
                            case "ID_NUMBER" -> patientRegistRecordDO.setIdNumber((String) record.get(key));
                            case "VISIT_END_DR_NAME" ->
                                    patientRegistRecordDO.setVisitEndDrName((String) record.get(key));
                            case "VISIT_END_DR_CODE" ->
                                    patientRegistRecordDO.setVisitEndDrCode((String) record.get(key));
                            // Both date columns go through RECORD_DATE_FORMAT. One badly formatted
                            // date aborts every row in this response, not just its own.
                            case "REGIST_DATE" ->
                                    patientRegistRecordDO.setRegistDate(RECORD_DATE_FORMAT.parse((String) record.get(key)));
                            case "VISIT_DATE" ->
                                    patientRegistRecordDO.setVisitDate(RECORD_DATE_FORMAT.parse((String) record.get(key)));
                        }
                    }
                    // 过滤身份证为空的记录
                    if (StrUtil.isNotEmpty(patientRegistRecordDO.getIdNumber())){
                        // Rows without an ID number are dropped here because
                        // createPatientRegisteredRecord links rows to patients only by matching
                        // the ID number against tag values.
                        patientRegistRecordDOList.add(patientRegistRecordDO);
                    }
                }
                // Runs even when every row was filtered out, because the method also re-evaluates
                // stored rows in status 0 and 1 against the tag records.
                this.createPatientRegisteredRecord(patientRegistRecordDOList);
                // The raw XML reply, not a count, is what callers receive on success.
                result = res;
            }
        } catch (Exception e) {
            // The failure is logged and swallowed, so the caller gets an empty string instead of
            // an exception.
            LogUtil.write(PatientInfoManagerImpl.class, "同步挂号信息失败：" + e.toString());
            e.printStackTrace();
            // setRollbackOnly needs a live transaction. The check avoids calling
            // currentTransactionStatus when the method was entered without one, as happens on the
            // call made through this in executeSavePatientDiagnosisInfo. When a transaction is
            // active, every mapper write from this call is undone at commit.
            if (TransactionSynchronizationManager.isActualTransactionActive()) {
                TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            }
        }
        return result;
    }

    /**
     * 创建并同步患者挂号记录到数据库。
     * 该方法处理患者的挂号记录，通过比对新的挂号记录与数据库中已有的挂号记录，更新患者标签及状态信息。
     *
     * @param newPatientRecordDOS 新的患者挂号记录列表。
     */
    private void createPatientRegisteredRecord(List<PatientRegistRecordDO> newPatientRecordDOS) {
        // Tag library id under which registration times are kept as DATE_TIME tag records. It is
        // compared against getTagLibId and passed to addTagOperateStatsRecord.
        String registTagLibId = "d3483b1af8f6485085862a0f076b7f78";
        //查询状态为0的挂号记录
        List<PatientRegistRecordDO> patientInHospRecordListByStatus0 = patientRegistRecordMapper.getPatientInHospRecordListByStatus("0");
        //查询状态为1的挂号记录
        List<PatientRegistRecordDO> patientInHospRecordListByStatus1 = patientRegistRecordMapper.getPatientInHospRecordListByStatus("1");

        // The incoming rows are copied with BeanUtil so that the status, id and patientId set
        // below change only the copies, never the caller's list. The copies are added ahead of the
        // stored rows before deduplication.
        List<PatientRegistRecordDO> allpatientInHospRecordList = new ArrayList<>();
        for (PatientRegistRecordDO patientRegistRecordDO : newPatientRecordDOS) {
            PatientRegistRecordDO patientRegistRecordDONew = new PatientRegistRecordDO();
            BeanUtil.copyProperties(patientRegistRecordDO, patientRegistRecordDONew);
            allpatientInHospRecordList.add(patientRegistRecordDONew);
        }
        // outHospNoList marks which rows came from this sync. The two stored lists mark rows that
        // already exist. Together they decide, per row, between insert and update.
        List<String> outHospNoList = newPatientRecordDOS.stream().map(PatientRegistRecordDO::getOuthospIndexNo).collect(Collectors.toList());
        List<String> inHospNoByStatus0List = patientInHospRecordListByStatus0.stream().map(PatientRegistRecordDO::getOuthospIndexNo).collect(Collectors.toList());
        List<String> inHospNoByStatus1List = patientInHospRecordListByStatus1.stream().map(PatientRegistRecordDO::getOuthospIndexNo).collect(Collectors.toList());
        allpatientInHospRecordList.addAll(patientInHospRecordListByStatus0);
        allpatientInHospRecordList.addAll(patientInHospRecordListByStatus1);
        // The combined list is reduced to one row per outpatient index number, so a visit that is
        // both incoming and stored is processed once.
        List<PatientRegistRecordDO> allpatientInHospRecordListDistinct = CollectionUtils.distinct(allpatientInHospRecordList, PatientRegistRecordDO::getOuthospIndexNo);
        // With no incoming rows and no stored rows in status 0 or 1 there is nothing to write.
        if (CollUtil.isEmpty(allpatientInHospRecordListDistinct)) {
            return;
        }
        // Collects the distinct non-empty ID numbers of all rows. If none remain, the method
        // returns before any write, so new rows without IDs are never inserted.
        List<String> personIds = CollectionUtils.convertMap(allpatientInHospRecordListDistinct, PatientRegistRecordDO::getIdNumber)
                .keySet().stream().filter(s -> StrUtils.isNotEmpty(s)).collect(Collectors.toList());
        if (CollUtil.isEmpty(personIds)) {
            return;
        }
        List<PatientRegistRecordDO> patientRegistRecordDOUpdate = new ArrayList<>();
        List<PatientRegistRecordDO> patientRegistRecordDOInsert = new ArrayList<>();

        List<TagOperateStatsRecordDO> tosrLists = new ArrayList<>();
        List<TagOperateStatsRecordDO> tosrListFix = new ArrayList<>();

        // One lookup for every ID. The loop then searches this list for a record whose tag value
        // equals the row's ID number, and that record supplies the patientId.
        List<TagOperateStatsRecordDO> listByIds = tagOperateStatsRecordMapper.getListByIds(personIds);
        //根据身份证号查询个体标签获取patient_id，并更新挂号时间标签
        allpatientInHospRecordListDistinct.stream().filter(patientInHospRecordDO -> StrUtils.isNotEmpty(patientInHospRecordDO.getIdNumber()))
                .forEach(patientInHospRecordDO -> {
                    // The first tag record whose value equals the ID number wins if several match.
                    TagOperateStatsRecordDO tosrdOuter = listByIds.stream().filter(ls -> ls.getTagLibRecordValue().equals(patientInHospRecordDO.getIdNumber()))
                            .findFirst().orElse(null);
                    TagOperateStatsRecordDO tosrdoOfOuter = tosrdOuter;
                    // Found: the row is linked to that patientId and its registration time is
                    // compared with the registration-time tags. Not found: the row gets status 0
                    // and no tag is touched.
                    if (Objects.nonNull(tosrdoOfOuter) && !StrUtil.isEmpty(tosrdoOfOuter.getTagLibRecordValue())) {
                        //根据patient_id获取时间标签
                        List<TagOperateStatsRecordDO> timeList = tagOperateStatsRecordMapper.getRecordByPatientId(tosrdoOfOuter.getPatientId())
                                .stream().filter(ls -> ls.getTagLibType().equals("DATE_TIME") && ls.getTagLibId().equals(registTagLibId))
                                .collect(Collectors.toList());
                        if (timeList.size() > 0) {
                            // Existing tag values are parsed with the same pattern used when
                            // writing them, and the latest one is taken as the reference time.
                            Date onlyMaxTime = timeList.stream().map(p -> DateUtils.of(DateUtils.parseDate(p.getTagLibRecordValue(),"yyyy-MM-dd HH:mm:ss"))).max(Date::compareTo).get();
                            // Only a strictly newer registration replaces the tags. If the stored
                            // tags are 08:00 and 09:00 and the row says 09:15, both old tags are
                            // set to status 0 and queued for update, a 09:15:00 tag is queued for
                            // insert and the row gets status 1. A registration at 09:00 or earlier
                            // gets status 2 and leaves the tags alone.
                            if (patientInHospRecordDO.getRegistDate().compareTo(onlyMaxTime) > 0) {
                                tosrLists.addAll(timeList.stream().map(e -> {
                                    e.setStatus(0);
                                    e.setUpdateTime(DateUtils.of(new Date()));
                                    return e;
                                }).collect(Collectors.toList()));
                                // addTagOperateStatsRecord only builds the object. The insert
                                // happens in one batch at the end, after the retired tags are
                                // updated.
                                tosrListFix.add(addTagOperateStatsRecord(registTagLibId, DateUtils.parseDateToStr(patientInHospRecordDO.getRegistDate(),"yyyy-MM-dd HH:mm:ss"),tosrdoOfOuter.getPatientId()));
                                patientInHospRecordDO.setStatus("1");
                            } else {
                                patientInHospRecordDO.setStatus("2");
                            }
                        } else {
                            // A patient with no registration-time tag yet gets the first one, and
                            // the row is marked 1.
                            tosrListFix.add(addTagOperateStatsRecord(registTagLibId, DateUtils.parseDateToStr(patientInHospRecordDO.getRegistDate(),"yyyy-MM-dd HH:mm:ss"), tosrdoOfOuter.getPatientId()));
                            patientInHospRecordDO.setStatus("1");
                        }
                        patientInHospRecordDO.setPatientId(tosrdoOfOuter.getPatientId());
                    } else {
                        patientInHospRecordDO.setStatus("0");
                    }
                    // A row whose outpatient index number is in neither stored list is new and
                    // gets a fresh UUID for insert. A row already stored in status 0 or 1 is
                    // updated in place with the status and patientId just computed.
                    if (!inHospNoByStatus0List.contains(patientInHospRecordDO.getOuthospIndexNo()) && !inHospNoByStatus1List.contains(patientInHospRecordDO.getOuthospIndexNo())) {
                        if (outHospNoList.contains(patientInHospRecordDO.getOuthospIndexNo())) {
                            patientInHospRecordDO.setId(IdUtil.fastSimpleUUID());
                            patientRegistRecordDOInsert.add(patientInHospRecordDO);
                        }
                    } else {
                        patientRegistRecordDOUpdate.add(patientInHospRecordDO);
                    }
                });
        // Registration rows are written before tag rows. Stored tags are retired before the
        // replacement tags are inserted.
        if (!CollUtil.isEmpty(patientRegistRecordDOUpdate)) {
            patientRegistRecordMapper.updateBatch(patientRegistRecordDOUpdate);
        }
        // insertBatch is called even when the insert list is empty.
        patientRegistRecordMapper.insertBatch(patientRegistRecordDOInsert);
        if (!CollUtil.isEmpty(tosrLists)) {
            tagOperateStatsRecordMapper.updateBatch(tosrLists);
        }
        tagOperateStatsRecordMapper.insertBatch(tosrListFix);
    }

    /**
     * 保存患者诊断信息
     * @param patientInfoReqVOList 患者信息请求VO列表
     * @return 返回保存后的处理结果
     */
    @Override
    public String savePatientDiagnosisInfo(List<PatientInfoReqVO> patientInfoReqVOList) {
        // Empty unless the reply produced at least one record, so a valid reply with no rows also
        // returns "".
        String result = "";
        MyRecord<String, Object> record = null;
        // 提取所有患者门诊号并转换为字符串，用逗号分隔并添加引号
        String outhospNos = Common.listJoinString(patientInfoReqVOList.stream().map(PatientInfoReqVO::getPatientDiagnosisNo).collect(Collectors.toList()),",","'");
        try {
            // Interface code for the diagnosis query, sent with the request by HttpsQueueUtil.
            String apiCode = "BS10014";
            Map<String, String> postParam = new HashMap<>();
            // Every requested number goes into one in (...) clause, so a single request covers the
            // whole input list.
            postParam.put("msgInfo", String.format("""
                        <MsgInfo flag="1">
                            <Msg/>
                            <distinct value="0"/>
                            <query item="OUTHOSP_INDEX_NO" compy="  in  " value="(%s)" splice="AND"/>
                        </MsgInfo>
                    """, outhospNos));
            // 发送HTTP请求并获取响应
            String res = HttpsQueueUtil.doPostStrXml(apiCode, postParam).replaceAll("\\\\", "");
            // The service reply has backslashes stripped before it is parsed, and it has no null
            // check, so a null reply ends in the catch block with an empty result.
            List<String> colList = new ArrayList<>();
            colList.add("OUTHOSP_INDEX_NO"); // 门诊住院流水号
            colList.add("VISIT_CARD_NO"); // 就诊卡号
            colList.add("DIAGNOSIS_CLASS_CODE"); // 诊断类型代码
            colList.add("DIAGNOSIS_CLASS_NAME"); // 诊断类型名称
            colList.add("DIAG_DATE"); // 诊断时间
            colList.add("DIAG_NAME"); // 诊断名称
            colList.add("OPER_STAFF_CODE"); // 操作员代码
            colList.add("OPER_STAFF_NAME"); // 操作员名称

            // 根据响应和字段列表创建记录列表
            List<MyRecord<String, Object>> records = createRecordList(res, colList, null);
            // A null or empty record list skips all database work.
            if (records != null && records.size() > 0) {
                // Stored diagnoses for every requested patient are loaded once and used only to
                // skip rows already saved.
                List<String> patientIds = patientInfoReqVOList.stream().map(PatientInfoReqVO::getPatientId).collect(Collectors.toList());
                List<PatientDiagnosisRecordDO> patientRegistRecordDOS = patientDiagnosisRecordMapper.selectListByPatientId(patientIds);
                List<PatientDiagnosisRecordDO> patientDiagnosisRecordDOS = new ArrayList<>();
                // 遍历记录列表，将每条记录转换为PatientDiagnosisRecordDO对象
                for (MyRecord<String, Object> r : records) {
                    PatientDiagnosisRecordDO patientDiagnosisRecordDO = new PatientDiagnosisRecordDO();
                    // Keys outside the eight listed columns are ignored. Missing columns leave
                    // their fields null, which affects both the duplicate check and the later date
                    // filter.
                    for (String key : r.keySet()) {
                        switch (key) {
                            case "OUTHOSP_INDEX_NO":
                                patientDiagnosisRecordDO.setOuthospIndexNo(r.getStr(key));
                                break;
                            case "VISIT_CARD_NO":
                                patientDiagnosisRecordDO.setVisitCardNo(r.getStr(key));
                                break;
                            case "DIAGNOSIS_CLASS_CODE":
                                patientDiagnosisRecordDO.setDiagnosisClassCode(r.getStr(key));
                                break;
                            case "DIAGNOSIS_CLASS_NAME":
                                patientDiagnosisRecordDO.setDiagnosisClassName(r.getStr(key));
                                break;
                            case "DIAG_DATE":
                                if (!StrUtil.isEmpty(r.getStr(key))){
                                    // Anything after the first dot is cut off before conversion,
                                    // so a value such as 12:30:45.0 is converted as 12:30:45. An
                                    // empty value leaves the date null, and the row is later
                                    // dropped.
                                    patientDiagnosisRecordDO.setDiagDate(Convert.toDate(Arrays.stream(r.getStr(key).split("\\."))
                                            .findFirst().get()));
                                }
                                break;
                            case "DIAG_NAME":
                                // An empty name is not copied, so the field stays null rather than
                                // becoming an empty string.
                                if (!StrUtil.isEmpty(r.getStr(key))){
                                    patientDiagnosisRecordDO.setDiagName(r.getStr(key));
                                }
                                break;
                            case "OPER_STAFF_CODE":
                                patientDiagnosisRecordDO.setOperStaffCode(r.getStr(key));
                                break;
                            case "OPER_STAFF_NAME":
                                patientDiagnosisRecordDO.setOperStaffName(r.getStr(key));
                                break;
                        }
                    }
                    // 只有在已存在的诊断记录中没有相同记录时，才将其添加到列表中
                    boolean isMatch = CollectionUtils.anyMatch(patientRegistRecordDOS, patientRegistRecord -> {
                        // A new row counts as already saved only when diagnosis class code,
                        // diagnosis date and outpatient index number all equal a stored row.
                        // equals is called on the stored values, so a new row with a null date
                        // never matches.
                        if (patientRegistRecord.getDiagnosisClassCode().equals(patientDiagnosisRecordDO.getDiagnosisClassCode()) &&
                                patientRegistRecord.getDiagDate().equals(patientDiagnosisRecordDO.getDiagDate()) &&
                                patientRegistRecord.getOuthospIndexNo().equals(patientDiagnosisRecordDO.getOuthospIndexNo())
                        ) {
                            return true;
                        }
                        return false;
                    });
                    if (!isMatch) {
                        // Only unmatched rows get a new id and status 0. Matched rows are
                        // discarded, which keeps repeated syncs from duplicating diagnoses.
                        patientDiagnosisRecordDO.setId(IdUtil.fastSimpleUUID());
                        patientDiagnosisRecordDO.setStatus("0");
                        patientDiagnosisRecordDOS.add(patientDiagnosisRecordDO);
                    }
                }
                // Maps each requested diagnosis number back to its request, so each new row can
                // take the patientId of the request it answers.
                Map<String, PatientInfoReqVO> voMap = CollectionUtils.convertMap(patientInfoReqVOList, PatientInfoReqVO::getPatientDiagnosisNo);
                List<PatientDiagnosisRecordDO> patientDiagnosisRecordDOList = new ArrayList<>();
                // Rows without a diagnosis date, and rows whose outpatient index number was not
                // among the requested numbers, are dropped before insert.
                patientDiagnosisRecordDOS.stream().filter(p -> Objects.nonNull(p.getDiagDate()))
                        .forEach(patientDiagnosisRecordDO -> {
                            if (voMap.keySet().contains(patientDiagnosisRecordDO.getOuthospIndexNo())) {
                                patientDiagnosisRecordDO.setPatientId(voMap.get(patientDiagnosisRecordDO.getOuthospIndexNo()).getPatientId());
                                patientDiagnosisRecordDOList.add(patientDiagnosisRecordDO);
                            }
                        });
                // Runs even when every row was filtered out, and passes an empty list in that
                // case.
                patientDiagnosisRecordMapper.insertBatch(patientDiagnosisRecordDOList);
                result = res;
            }
        } catch (Exception e) {
            // No transaction is declared here, so rows already inserted stay in place when a later
            // step throws.
            LogUtil.write(this.getClass(), "同步诊断失败：" + e.toString());
            e.printStackTrace();
        }
        return result;
    }


    /**
     * Fetches the prescription lines for one patient's prescription number, reads them from the
     * RecipeDataInfo node of the reply, drops lines already stored or without a fee date, and
     * inserts the rest under that patient's id. It returns the raw reply on success and an empty
     * string otherwise.
     */
    @Override
    public String savePatientPrescriptionInfo(PatientInfoReqVO patientReqVO) {
        String result = "";
        MyRecord<String, Object> record = null;
        try {
            // Interface code for the prescription query.
            String apiCode = "BS35042";
            Map<String, String> postParam = new HashMap<>();
            // The prescription number goes in without surrounding quotes, unlike the date values
            // in the other queries, so the caller's value must already fit the remote comparison.
            // QUERY_MODE is fixed at '5'.
            postParam.put("msgInfo", String.format("""
                        <MsgInfo flag="1">
                            <Msg/>
                            <distinct value="0"/>
                            <query item="OUTHOSP_NO" compy=" = " value="%s" splice="AND"/>
                            <query item="QUERY_MODE" compy=" = " value="&apos;5&apos;" splice="AND"/>
                        </MsgInfo>
                    """, patientReqVO.getPatientPrescriptionNo()));
            // Unlike the diagnosis and in-hospital calls, this reply is not stripped of
            // backslashes before parsing.
            String res = HttpsQueueUtil.doPostStrXml(apiCode, postParam);

            List<String> colList = new ArrayList<>();
            colList.add("ITEM_CODE");
            colList.add("ITEM_NAME");
            colList.add("FEE_MITEM_CODE");
            colList.add("FEE_MITEM_NAME");
            colList.add("SPEC");
            colList.add("UNIT_PRICE");
            colList.add("AMOUNT");
            colList.add("PRES_MONEY");
            colList.add("DRUG_USE_ONE_DOSAGE");
            colList.add("DRUG_USE_ONE_DOSAGE_UNIT");
            colList.add("DRUG_USE_FREQUENCY_CODE");
            colList.add("DRUG_USE_FREQUENCY_NAME");
            colList.add("DOSE_WAY_CODE");
            colList.add("DOSE_WAY_NAME");
            colList.add("DRUG_DAYS");
            colList.add("FEE_DATE");

            // A single detail row gives createRecordList an XPath to the nodes that hold the
            // records. baseId 4 matches the id that createRecordList puts on its base config. The
            // other callers pass null details.
            List<InfoSynBaseDetails> dbDetailList = new ArrayList<>();
            InfoSynBaseDetails infoSynBaseDetails1 = new InfoSynBaseDetails();
            infoSynBaseDetails1.setBaseId(4);
            infoSynBaseDetails1.setConfKey("mqDataNodesXPath");
            infoSynBaseDetails1.setConfValue("msg/body/row/RecipeDataInfo");
            dbDetailList.add(infoSynBaseDetails1);

            List<MyRecord<String, Object>> records = createRecordList(res, colList, dbDetailList);
            if (records != null && records.size() > 0) {
                // Stored prescription lines for this one patient, used only for duplicate
                // detection.
                List<PatientPrescriptionRecordDO> patientRegistRecordDOS = patientPrescriptionRecordMapper.selectListByPatientId(patientReqVO.getPatientId());
                List<PatientPrescriptionRecordDO> patientPrescriptionRecordDOS = new ArrayList<>();
                for (MyRecord<String, Object> r : records) {
                    PatientPrescriptionRecordDO patientPrescriptionRecordDO = new PatientPrescriptionRecordDO();
                    for (String key : r.keySet()) {
                        switch (key) {
                            case  "ITEM_CODE":
                                patientPrescriptionRecordDO.setItemCode(r.getStr(key));
                                break;
                            case  "ITEM_NAME":
                                patientPrescriptionRecordDO.setItemName(r.getStr(key));
                                break;
                            case  "FEE_MITEM_CODE":
                                patientPrescriptionRecordDO.setFeeMitemCode(r.getStr(key));
                                break;
                            case  "FEE_MITEM_NAME":
                                patientPrescriptionRecordDO.setFeeMitemName(r.getStr(key));
                                break;
                            case  "SPEC":
                                patientPrescriptionRecordDO.setSpec(r.getStr(key));
                                break;
                            case  "UNIT_PRICE":
                                // Price and money columns become BigDecimal, and AMOUNT and
                                // DRUG_DAYS become Integer, through Hutool Convert. All other
                                // columns stay strings.
                                patientPrescriptionRecordDO.setUnitPrice(Convert.toBigDecimal(r.getStr(key)));
                                break;
                            case  "AMOUNT":
                                patientPrescriptionRecordDO.setAmount(Convert.toInt(r.getStr(key)));
                                break;
                            case  "PRES_MONEY":
                                patientPrescriptionRecordDO.setPresMoney(Convert.toBigDecimal(r.getStr(key)));
                                break;
                            case  "DRUG_USE_ONE_DOSAGE":
                                patientPrescriptionRecordDO.setDrugUseOneDosage(r.getStr(key));
                                break;
                            case  "DRUG_USE_ONE_DOSAGE_UNIT":
                                patientPrescriptionRecordDO.setDrugUseOneDosageUnit(r.getStr(key));
                                break;
                            case  "DRUG_USE_FREQUENCY_CODE":
                                patientPrescriptionRecordDO.setDrugUseFrequencyCode(r.getStr(key));
                                break;
                            case  "DRUG_USE_FREQUENCY_NAME":
                                patientPrescriptionRecordDO.setDrugUseFrequencyName(r.getStr(key));
                                break;
                            case  "DOSE_WAY_CODE":
                                patientPrescriptionRecordDO.setDoseWayCode(r.getStr(key));
                                break;
                            case  "DOSE_WAY_NAME":
                                patientPrescriptionRecordDO.setDoseWayName(r.getStr(key));
                                break;
                            case  "DRUG_DAYS":
                                patientPrescriptionRecordDO.setDrugDays(Convert.toInt(r.getStr(key)));
                                break;
                            case  "FEE_DATE":
                                // FEE_DATE is converted as is, without the fractional-second
                                // trimming used for DIAG_DATE.
                                patientPrescriptionRecordDO.setFeeDate(Convert.toDate(r.getStr(key)));
                                break;
                        }
                    }
                    // A line counts as stored when item code and fee date both equal a stored line
                    // and the new fee date is present. Two lines of the same item on the same fee
                    // date therefore collapse into one.
                    boolean isMatch = CollectionUtils.anyMatch(patientRegistRecordDOS, patientRegistRecord -> {
                        if (patientRegistRecord.getItemCode().equals(patientPrescriptionRecordDO.getItemCode()) &&
                                patientRegistRecord.getFeeDate().equals(patientPrescriptionRecordDO.getFeeDate()) &&
                                Objects.nonNull(patientPrescriptionRecordDO.getFeeDate())
                        ) {
                            return true;
                        }
                        return false;
                    });
                    // New lines take the requesting patient's id and status 0 before they are
                    // collected.
                    if (!isMatch) {
                        patientPrescriptionRecordDO.setId(IdUtil.fastSimpleUUID());
                        patientPrescriptionRecordDO.setPatientId(patientReqVO.getPatientId());
                        patientPrescriptionRecordDO.setStatus("0");
                        patientPrescriptionRecordDOS.add(patientPrescriptionRecordDO);
                    }
                }
                // Lines without a fee date are dropped here, after the duplicate check, so they
                // are never inserted.
                List<PatientPrescriptionRecordDO> patientPrescriptionRecordDOList = patientPrescriptionRecordDOS.stream().filter(p -> Objects.nonNull(p.getFeeDate())).collect(Collectors.toList());
                patientPrescriptionRecordMapper.insertBatch(patientPrescriptionRecordDOList);
                result = res;
            }
        } catch (Exception e) {
            // No transaction is declared, and the exception is swallowed after logging.
            LogUtil.write(this.getClass(), "同步处方失败：" + e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 执行同步患者住院信息的方法
     * @param patientInHospInfoReqVO 住院信息请求的视图对象
     * @return 返回同步结果的字符串表示
     */
    @Override
    public String savePatientInHospInfo(PatientInHospInfoReqVO patientInHospInfoReqVO) {
        // Accumulates in-hospital rows from every ward query, then the discharged rows. Everything
        // in it is later converted and handed to createPatientInHospRecord.
        List<MyRecord<String, Object>> newRecords = new ArrayList<>();
        // Each ward query overwrites this, and the discharge query appends to it, so the return
        // value holds the last ward's reply plus the discharge reply.
        String result = "";
        try {
            // 设置需要查询的字段列表
            List<String> colList = new ArrayList<>();
            colList.add("PAT_INDEX_NO");  // 患者索引号
            colList.add("ID_NUMBER");  // 身份证号码
            colList.add("PAT_NAME");  // 患者姓名
            colList.add("PHYSI_SEX_CODE");  // 生理性别代码
            colList.add("PHYSI_SEX_NAME");  // 生理性别名称
            colList.add("DATE_BIRTH");  // 出生日期
            colList.add("ETHNIC_CODE");  // 民族代码
            colList.add("ETHNIC_NAME");  // 民族名称
            colList.add("MARITAL_STATUS_CODE");  // 婚姻状况代码
            colList.add("MARITAL_STATUS_NAME");  // 婚姻状况名称
            colList.add("PINYIN_CODE");  // 拼音代码
            colList.add("WUBI_CODE");  // 五笔代码
            colList.add("CERTIFICATE_TYPE");  // 证件类型
            colList.add("CERTIFICATE_NO");  // 证件编号
            colList.add("NATION_CODE");  // 国籍代码
            colList.add("NATION_NAME");  // 国籍名称
            colList.add("OCCUPATION_CATEG_CODE");  // 职业类别代码
            colList.add("OCCUPATION_CATEG_NAME");  // 职业类别名称
            colList.add("EDUCATION_CODE");  // 教育程度代码
            colList.add("EDUCATION_NAME");  // 教育程度名称
            colList.add("BIRTH_ADDR");  // 出生地址
            colList.add("HUKOU_ADDR");  // 户口地址
            colList.add("NATIVE_ADDR");  // 籍贯地址
            colList.add("EMAIL");  // 电子邮箱
            colList.add("COMPANY");  // 公司
            colList.add("ADDR_COMPANY");  // 公司地址
            colList.add("COMPANY_PHONE_NO");  // 公司电话号码
            colList.add("PHONE_NO");  // 电话号码
            colList.add("CONTACT_ADDR");  // 联系地址
            colList.add("PHONE_NO_HOME");  // 住宅电话号码
            colList.add("CURR_ADDR");  // 当前地址
            colList.add("CONTACT_RELATION_CODE");  // 联系人关系代码
            colList.add("CONTACT_RELATION_NAME");  // 联系人关系名称
            colList.add("COMPANY_CERTIFICATE_TYPE");  // 公司证件类型
            colList.add("COMPANY_CERTIFICATE_NO");  // 公司证件编号
            colList.add("CONTACT_NAME");  // 联系人姓名
            colList.add("CONTACT_PERSON_ADDR");  // 联系人地址
            colList.add("CONTACT_PHONE_NO");  // 联系人电话号码
            colList.add("INHOSP_NO");  // 入院号码
            colList.add("INHOSP_INDEX_NO");  // 住院登记号
            colList.add("MR_NO");  // 病历号码
            colList.add("ANAMNESIS_NO");  // 病史号码
            colList.add("VISIT_CARD_NO");  // 就诊卡号码
            colList.add("INHOSP_NUM");  // 住院次数
            colList.add("MEDICARE_CARD_NO");  // 医保卡号
            colList.add("MEDICARE_CATEG_CODE");  // 医保类别代码
            colList.add("MEDICARE_CATEG_NAME");  // 医保类别名称
            colList.add("PAT_TYPE_CODE");  // 患者类型代码
            colList.add("PAT_TYPE_NAME");  // 患者类型名称
            colList.add("NURSING_LEVEL_CODE");  // 护理级别代码
            colList.add("NURSING_LEVEL_NAME");  // 护理级别名称
            colList.add("PAT_STATUS_CODE");  // 患者状态代码
            colList.add("PAT_STATUS_NAME");  // 患者状态名称
            colList.add("PRELIMINARY_DIAG_CODE");  // 初步诊断代码
            colList.add("PRELIMINARY_DIAG_NAME");  // 初步诊断名称
            colList.add("ADMIT_DIAG_CODE");  // 入院诊断代码
            colList.add("ADMIT_DIAG_NAME");  // 入院诊断名称
            colList.add("DISCHARGE_DIAG_CODE");  // 出院诊断代码
            colList.add("DISCHARGE_DIAG_NAME");  // 出院诊断名称
            colList.add("ADMIT_DATE");  // 入院日期
            colList.add("ADMIT_SITUATION");  // 入院情况
            colList.add("ADMIT_WAY_CODE");  // 入院方式代码
            colList.add("ADMIT_WAY_NAME");  // 入院方式名称
            colList.add("PAT_CHIEF_DESCR");  // 患者主诉
            colList.add("BRIEF_DISEASE_SITUATION");  // 疾病简要描述
            colList.add("TREAT_PLAN");  // 治疗计划
            colList.add("ADMIT_MI_CODE");
            colList.add("ADMIT_MI_NAME");
            colList.add("ADMIT_DEPT_INDEX_NO");  // 入院科室索引号
            colList.add("ADMIT_DEPT_CODE");  // 入院科室代码
            colList.add("ADMIT_DEPT_NAME");  // 入院科室名称
            colList.add("ADMIT_WARD_INDEX_NO");  // 入院病区索引号
            colList.add("ADMIT_WARD_CODE");  // 入院病区代码
            colList.add("ADMIT_WARD_NAME");  // 入院病区名称
            colList.add("ADMIT_SICKROOM_INDEX_NO");  // 入院病房索引号
            colList.add("ADMIT_SICKROOM_CODE");  // 入院病房代码
            colList.add("ADMIT_SICKROOM_NAME");  // 入院病房名称
            colList.add("ADMIT_BED_INDEX_NO");  // 入院床位索引号
            colList.add("ADMIT_BED_CODE");  // 入院床位代码
            colList.add("ADMIT_BED_NAME");  // 入院床位名称
            colList.add("CURR_MI_CODE");
            colList.add("CURR_MI_NAME");
            colList.add("CURR_DEPT_INDEX_NO");  // 当前科室索引号
            colList.add("CURR_DEPT_CODE");  // 当前科室代码
            colList.add("CURR_DEPT_NAME");  // 当前科室名称
            colList.add("CURR_WARD_INDEX_NO");  // 当前病区索引号
            colList.add("CURR_WARD_CODE");  // 当前病区代码
            colList.add("CURR_WARD_NAME");  // 当前病区名称
            colList.add("CURR_SICKROOM_INDEX_NO");  // 当前病房索引号
            colList.add("CURR_SICKROOM_CODE");  // 当前病房代码
            colList.add("CURR_SICKROOM_NAME");  // 当前病房名称
            colList.add("CURR_BED_INDEX_NO");  // 当前床位索引号
            colList.add("CURR_BED_CODE");  // 当前床位代码
            colList.add("CURR_BED_NAME");  // 当前床位名称
            colList.add("DISCHARGE_MI_CODE");
            colList.add("DISCHARGE_MI_NAME");
            colList.add("DISCHARGE_DEPT_INDEX_NO");  // 出院科室索引号
            colList.add("DISCHARGE_DEPT_CODE");  // 出院科室代码
            colList.add("DISCHARGE_DEPT_NAME");  // 出院科室名称
            colList.add("DISCHARGE_WARD_INDEX_NO");  // 出院病区索引号
            colList.add("DISCHARGE_WARD_CODE");  // 出院病区代码
            colList.add("DISCHARGE_WARD_NAME");  // 出院病区名称
            colList.add("DISCHARGE_SICKROOM_INDEX_NO");  // 出院病房索引号
            colList.add("DISCHARGE_SICKROOM_CODE");  // 出院病房代码
            colList.add("DISCHARGE_SICKROOM_NAME");  // 出院病房名称
            colList.add("DISCHARGE_BED_INDEX_NO");  // 出院床位索引号
            colList.add("DISCHARGE_BED_CODE");  // 出院床位代码
            colList.add("DISCHARGE_BED_NAME");  // 出院床位名称
            colList.add("DISCHARGE_DATE");  // 出院日期
            colList.add("OUTCOME");  // 出院结果
            colList.add("DISCHARGE_METHOD_CODE");  // 出院方式代码
            colList.add("DISCHARGE_METHOD_NAME");  // 出院方式名称
            colList.add("RECEPT_TREAT_DR_INDEX_NO");  // 接待医生索引号
            colList.add("RECEPT_TREAT_DR_CODE");  // 接待医生代码
            colList.add("RECEPT_TREAT_DR_NAME");  // 接待医生名称
            colList.add("ATTEND_DR_INDEX_NO");  // 主治医生索引号
            colList.add("ATTEND_DR_CODE");  // 主治医生代码
            colList.add("ATTEND_DR_NAME");  // 主治医生名称
            colList.add("CHIEF_DR_INDEX_NO");  // 主任医生索引号
            colList.add("CHIEF_DR_CODE");  // 主任医生代码
            colList.add("CHIEF_DR_NAME");  // 主任医生名称
            colList.add("BED_NURSE_INDEX_NO");  // 床位护士索引号
            colList.add("BED_NURSE_CODE");  // 床位护士代码
            colList.add("BED_NURSE_NAME");  // 床位护士名称
            colList.add("BED_DR_INDEX_NO");  // 床位医生索引号
            colList.add("BED_DR_CODE");  // 床位医生代码
            colList.add("BED_DR_NAME");  // 床位医生名称
            colList.add("ASSISTANT_DR_INDEX_NO");  // 助理医生索引号
            colList.add("ASSISTANT_DR_CODE");  // 助理医生代码
            colList.add("ASSISTANT_DR_NAME");  // 助理医生名称
            colList.add("PAST_DISEASE_HISTORY_DESCR");  // 既往病史描述
            colList.add("DISEASE_HISTORY");  // 疾病史
            colList.add("SURGERY_HISTORY");  // 手术史
            colList.add("METACHYSIS_HISTORY");  // 输血史
            colList.add("INFECT_DISEASE_HISTORY");  // 传染病史
            colList.add("RECORD_DATE");  // 入院记录日期
            colList.add("UPDATE_DATE");  // 更新日期
            colList.add("HOSPITAL_ID");  // 医院ID
            colList.add("WEIGHT");  // 体重
            colList.add("SICKDEATH_FLAG");  // 死亡标志
            colList.add("ISOLATE_FLAG");  // 隔离标志
            colList.add("ADMIT_DEPT_DATE");  // 入院科室时间

            // 遍历所有病区代码，查询在院患者
            List<String> wardCodes = StrUtil.split(patientInHospInfoReqVO.getCode(), ",");
            // The request code is split on commas and each ward is queried separately. For code
            // 'W1','W2' the loop runs twice, with index i from 1 to 2 reading element i-1.
            for (int i = 1; i <= wardCodes.size(); i++) {
                String code = wardCodes.get(i - 1);
                // 构造动态查询条件
                String msgInfo = String.format("""
                            <MsgInfo flag="1">
                                <Msg/>
                                <distinct value="0"/>
                                <query item="PAT_STATUS_CODE" compy="  in  " value="(%s)" splice="AND"/>
                                <query item="CURR_WARD_CODE" compy="  in  " value="(%s)" splice="AND"/>
                            </MsgInfo>
                        """, "'1'", code);
                // Same interface code as the discharge query and syncPatientInHospInfoByParam. The
                // query asks for patient status '1' in the current ward.
                String apiCode = "BS10003";
                Map<String, String> postParam = new HashMap<>();
                postParam.put("msgInfo", msgInfo);
                // A null reply throws here, which aborts all remaining wards and the rest of the
                // sync through the outer catch.
                String res = HttpsQueueUtil.doPostStrXml(apiCode, postParam).replaceAll("\\\\", "");
                result = res;
                // Only non-empty parses are kept, so an empty ward adds nothing.
                List<MyRecord<String, Object>> records = createRecordList(res, colList, null);
                if (records != null && records.size() > 0) {
                    newRecords.addAll(records);
                }
            }

            // 找到数据库中需要更新状态的住院记录（存在于数据库中，但不在本次的新记录中）
            List<PatientInHospRecordDO> patientRegistRecordDOS = patientInHospRecordMapper
                    .getPatientInHospRecordListByWardCode(wardCodes.stream().map(item -> item.replaceAll("'", "")).toList());
            // Picks the stored rows for these wards that are absent from the fresh in-hospital
            // list. A match is by a valid ID number or by INHOSP_INDEX_NO. A stored row with ID
            // "-" can only match by index number, because isValidPatientIdNumber rejects "-".
            List<PatientInHospRecordDO> unPatientInHospRecordDOS = patientRegistRecordDOS.stream().filter(p ->
                    newRecords.stream().noneMatch(patientInfoMap -> (
                            // 判断身份证号是否存在且相等
                            (isValidPatientIdNumber(p.getIdNumber())
                                    && patientInfoMap.get("ID_NUMBER").equals(p.getIdNumber()))
                                    || patientInfoMap.get("INHOSP_INDEX_NO").equals(p.getInHospIndexNo())))
            ).toList();

            // 实际开始和结束时间赋值
            String startDate = patientInHospInfoReqVO.getStartDate();
            // The request's start and end go into the discharge-date range unchanged, inside
            // single quotes, so they must already use the format the remote side compares.
            String endDate = patientInHospInfoReqVO.getEndDate();

            // The ward codes are rejoined with commas, so this one query covers every ward.
            // Statuses '2' and '3' are requested together.
            String msgInfo = String.format("""
                    <MsgInfo flag="1">
                        <Msg/>
                        <distinct value="0"/>
                        <query item="PAT_STATUS_CODE" compy="  in  " value="(%s)" splice="AND"/>
                        <query item="DISCHARGE_DATE" compy=" &gt;= " value="&apos;%s&apos;" splice="AND"/>
                        <query item="DISCHARGE_DATE" compy=" &lt;= " value="&apos;%s&apos;" splice="AND"/>
                        <query item="CURR_WARD_CODE" compy="  in  " value="(%s)" splice="AND"/>
                    </MsgInfo>
                """, "'2','3'", startDate, endDate, String.join(",", wardCodes));
            String apiCode = "BS10003";
            Map<String, String> postParam = new HashMap<>();
            postParam.put("msgInfo", msgInfo);
            String res = HttpsQueueUtil.doPostStrXml(apiCode, postParam).replaceAll("\\\\", "");
            // Discharged rows are converted once here for the blacklist check and are also added
            // to newRecords, so createPatientInHospRecord sees them together with the in-hospital
            // rows.
            List<MyRecord<String, Object>> unPatientInHospRecordMasByApi = createRecordList(res, colList, null);
            List<PatientInHospRecordDO> newAddPatientInHospRecords = new ArrayList<>();
            if (unPatientInHospRecordMasByApi != null && !unPatientInHospRecordMasByApi.isEmpty()) {
                // 获取出院人员数据
                newAddPatientInHospRecords = unPatientInHospRecordMasByApi.stream().map(this::convertToPatientInHospRecordDO)
                        .toList();
                newRecords.addAll(unPatientInHospRecordMasByApi);
                // The separator text keeps the two replies apart in the returned string. When
                // nothing was discharged, a fixed message is appended instead of the reply.
                result += " +-----------------------追加出院病人--------------------------+ " + res;
            } else {
                result += " +-----------------------追加出院病人--------------------------+ " + "无出院病人";
            }

            // 死亡出院患者加入黑名单
            if (CollUtil.isNotEmpty(unPatientInHospRecordDOS)) {
                // 构建身份证到PatientInHospRecordDO的映射（排除空值）
                Map<String, PatientInHospRecordDO> idNumberToRecordMap = unPatientInHospRecordDOS.stream()
                        .filter(item -> StrUtil.isNotBlank(item.getIdNumber()))
                        .collect(Collectors.toMap(PatientInHospRecordDO::getIdNumber, item -> item, (v1, v2) -> v1));
                // Lookup maps over the stored rows that vanished from the ward lists. Blank keys
                // are left out, and when two rows share a key the first one seen is kept.
                Map<String, PatientInHospRecordDO> inHospIndexToRecordMap = unPatientInHospRecordDOS.stream()
                        .filter(item -> StrUtil.isNotBlank(item.getInHospIndexNo()))
                        .collect(Collectors.toMap(PatientInHospRecordDO::getInHospIndexNo, item -> item, (v1, v2) -> v1));

                // Only freshly discharged rows are checked, and only those that match a stored row
                // that vanished can reach the blacklist.
                for (PatientInHospRecordDO patientInHospRecordDO : newAddPatientInHospRecords) {
                    // 判断是否为死亡出院患者
                    if (!"5".equals(patientInHospRecordDO.getDischargeMethodCode()) ||
                            !"4".equals(patientInHospRecordDO.getOutcome())) {
                        // A row needs both discharge method code 5 and outcome 4. If either
                        // differs, it is skipped.
                        continue;
                    }
                    PatientInHospRecordDO matchedRecord = null;
                    // 优先使用身份证号匹配
                    if (StrUtil.isNotBlank(patientInHospRecordDO.getIdNumber())) {
                        matchedRecord = idNumberToRecordMap.get(patientInHospRecordDO.getIdNumber());
                    }
                    // 身份证号未匹配到时，使用住院索引号兜底
                    if (matchedRecord == null && StrUtil.isNotBlank(patientInHospRecordDO.getInHospIndexNo())) {
                        matchedRecord = inHospIndexToRecordMap.get(patientInHospRecordDO.getInHospIndexNo());
                    }
                    // Fresh rows carry no patientId, so the blacklist entry needs the one stored
                    // on the matched row. Without it the patient is logged and skipped.
                    if (matchedRecord == null || StrUtil.isBlank(matchedRecord.getPatientId())) {
                        PATIENT_IN_HOSP_LOGGER.warn("死亡出院患者未匹配到有效patientId，跳过黑名单，idNumber={}, inHospIndexNo={}",
                                patientInHospRecordDO.getIdNumber(), patientInHospRecordDO.getInHospIndexNo());
                        continue;
                    }
                    // patientId comes from the stored row, while name, ID number and index number
                    // come from the fresh discharge row.
                    PatientsBlacklistDTO dto = new PatientsBlacklistDTO();
                    dto.setPatientId(matchedRecord.getPatientId());
                    dto.setPatientName(patientInHospRecordDO.getPatName());
                    dto.setIdNumber(patientInHospRecordDO.getIdNumber());
                    dto.setInHospIndexNo(patientInHospRecordDO.getInHospIndexNo());
                    dto.setSourceType("DEATH_DISCHARGE");
                    PATIENT_IN_HOSP_LOGGER.info("死亡出院患者：" + dto);
                    // Called inside the outer try before any database writes. An exception here
                    // skips the remaining patients and the whole createPatientInHospRecord step.
                    patientApi.addPatientToBlacklist(dto);
                }
            }

            // With nothing from either query, no database work runs and only the response text is
            // returned.
            if (!newRecords.isEmpty()) {
                List<PatientInHospRecordDO> patientInHospRecordDOS = new ArrayList<>();
                for (MyRecord<String, Object> r : newRecords) {
                    // Both in-hospital and discharged records go through the same converter, so
                    // all of them carry discharge method and outcome.
                    PatientInHospRecordDO patientInHospRecordDO = convertToPatientInHospRecordDO(r);
                    patientInHospRecordDOS.add(patientInHospRecordDO);
                }
                // The elapsed time is read before createPatientInHospRecord runs, so the logged
                // figure covers only building the summary.
                long start = System.currentTimeMillis();
                try {
                    // Builds a per-patient summary of name, admission time and diagnosis, and
                    // discharge time and diagnosis. fastjson then serialises it as a list of
                    // strings, for logging only.
                    List<String> patientInHospRecordNameList = patientInHospRecordDOS.stream().map(
                            item -> "{" +
                                    "\"姓名\":" + "\"" + item.getPatName() + "\"" + ", " +
                                    "\"入院时间\":" + "\"" + item.getAdmitDate() + "\"" + ", " +
                                    "\"入院诊断\":" + "\"" + item.getAdmitDiagName() + "\"" + ", " +
                                    "\"出院时间\":" + "\"" + item.getDischargeDate() + "\"" + ", " +
                                    "\"出院诊断\":" + "\"" + item.getDischargeDiagName() + "\"" +
                                    "}").toList();
                    String patientInHospRecordName = JSONObject.toJSONString(patientInHospRecordNameList);
                    String allTime = String.format("%s 同步病人住院信息耗时: %d 毫秒, 患者记录：%s", patientInHospInfoReqVO.getCode(), System.currentTimeMillis() - start, patientInHospRecordName);
                    // 判断是否是测试
                    if (Objects.nonNull(patientInHospInfoReqVO.getIsDebug()) && patientInHospInfoReqVO.getIsDebug()) {
                        // With isDebug true, nothing is written and only the summary is logged. A
                        // null flag counts as production.
                        PATIENT_IN_HOSP_LOGGER.info("当前为调试模式: " + allTime);
                    } else {
                        // Quotes are stripped from the ward codes so that 'W1' becomes W1, the
                        // form that createPatientInHospRecord passes to the mapper.
                        List<String> codes = wardCodes.stream().map(item -> item.replaceAll("'", "")).toList();
                        // Going through self lets the @Transactional on createPatientInHospRecord
                        // take effect. Calling it on this would bypass the proxy and run without
                        // that transaction.
                        self.createPatientInHospRecord(patientInHospRecordDOS, codes);
                        PATIENT_IN_HOSP_LOGGER.info("当前为生产模式：" + allTime);
                    }
                } catch (MyBatisSystemException e) {
                    // MyBatis failures are caught here and logged with the full record list. Any
                    // other exception reaches the outer catch, which logs only the response text.
                    PATIENT_IN_HOSP_LOGGER.error("{} 同步病人住院信息失败：{}, 患者记录：{}", patientInHospInfoReqVO.getCode(), e, JSONObject.toJSONString(patientInHospRecordDOS));
                }
            }
        } catch (Exception e) {
            // All failures end here, and the method still returns whatever response text it had
            // collected.
            PATIENT_IN_HOSP_LOGGER.error("{} 同步病人住院信息失败：{}, 患者记录：{}", patientInHospInfoReqVO.getCode(), e, result);
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 根据病人参数同步住院信息
     * 本方法用于根据提供的参数，从接口获取病人的住院信息，并进行相应的数据处理和同步。
     *
     * @param reqVO 病人信息请求对象，包含了同步所需的各种参数，如病人姓名、患者索引号、病区代码等。
     * @return 返回接口响应内容，失败时为空字符串。
     */
    @Override
    public String syncPatientInHospInfoByParam(PatientInfoReqVO reqVO) {
        // Name and patient index number are optional filters. Each goes into an in (...) clause
        // unchanged, so the caller supplies the quoted list body.
        String name = reqVO.getPatientName();
        String id = reqVO.getPatIndexNo();
        String patientStatusCode = reqVO.getPatientStatusCode();
        // An empty status defaults to 1. The status only takes effect together with a ward code.
        if (StringUtils.isEmpty(patientStatusCode)) {
            patientStatusCode = "1";
        }
        // Collects the optional query elements. When name, index number and ward code are all
        // blank, the query is sent with no conditions.
        String item = "";
        String result = "";
        List<MyRecord<String, Object>> newRecords = new ArrayList<>();
        // 设置需要查询的字段列表
        List<String> colList = new ArrayList<>();
        colList.add("PAT_INDEX_NO");  // 患者索引号
        colList.add("ID_NUMBER");  // 身份证号码
        colList.add("PAT_NAME");  // 患者姓名
        colList.add("PHYSI_SEX_CODE");  // 生理性别代码
        colList.add("PHYSI_SEX_NAME");  // 生理性别名称
        colList.add("DATE_BIRTH");  // 出生日期
        colList.add("ETHNIC_CODE");  // 民族代码
        colList.add("ETHNIC_NAME");  // 民族名称
        colList.add("MARITAL_STATUS_CODE");  // 婚姻状况代码
        colList.add("MARITAL_STATUS_NAME");  // 婚姻状况名称
        colList.add("PINYIN_CODE");  // 拼音代码
        colList.add("WUBI_CODE");  // 五笔代码
        colList.add("CERTIFICATE_TYPE");  // 证件类型
        colList.add("CERTIFICATE_NO");  // 证件编号
        colList.add("NATION_CODE");  // 国籍代码
        colList.add("NATION_NAME");  // 国籍名称
        colList.add("OCCUPATION_CATEG_CODE");  // 职业类别代码
        colList.add("OCCUPATION_CATEG_NAME");  // 职业类别名称
        colList.add("EDUCATION_CODE");  // 教育程度代码
        colList.add("EDUCATION_NAME");  // 教育程度名称
        colList.add("BIRTH_ADDR");  // 出生地址
        colList.add("HUKOU_ADDR");  // 户口地址
        colList.add("NATIVE_ADDR");  // 籍贯地址
        colList.add("EMAIL");  // 电子邮箱
        colList.add("COMPANY");  // 公司
        colList.add("ADDR_COMPANY");  // 公司地址
        colList.add("COMPANY_PHONE_NO");  // 公司电话号码
        colList.add("PHONE_NO");  // 电话号码
        colList.add("CONTACT_ADDR");  // 联系地址
        colList.add("PHONE_NO_HOME");  // 住宅电话号码
        colList.add("CURR_ADDR");  // 当前地址
        colList.add("CONTACT_RELATION_CODE");  // 联系人关系代码
        colList.add("CONTACT_RELATION_NAME");  // 联系人关系名称
        colList.add("COMPANY_CERTIFICATE_TYPE");  // 公司证件类型
        colList.add("COMPANY_CERTIFICATE_NO");  // 公司证件编号
        colList.add("CONTACT_NAME");  // 联系人姓名
        colList.add("CONTACT_PERSON_ADDR");  // 联系人地址
        colList.add("CONTACT_PHONE_NO");  // 联系人电话号码
        colList.add("INHOSP_NO");  // 入院号码
        colList.add("INHOSP_INDEX_NO");  // 住院登记号
        colList.add("MR_NO");  // 病历号码
        colList.add("ANAMNESIS_NO");  // 病史号码
        colList.add("VISIT_CARD_NO");  // 就诊卡号码
        colList.add("INHOSP_NUM");  // 住院次数
        colList.add("MEDICARE_CARD_NO");  // 医保卡号
        colList.add("MEDICARE_CATEG_CODE");  // 医保类别代码
        colList.add("MEDICARE_CATEG_NAME");  // 医保类别名称
        colList.add("PAT_TYPE_CODE");  // 患者类型代码
        colList.add("PAT_TYPE_NAME");  // 患者类型名称
        colList.add("NURSING_LEVEL_CODE");  // 护理级别代码
        colList.add("NURSING_LEVEL_NAME");  // 护理级别名称
        colList.add("PAT_STATUS_CODE");  // 患者状态代码
        colList.add("PAT_STATUS_NAME");  // 患者状态名称
        colList.add("PRELIMINARY_DIAG_CODE");  // 初步诊断代码
        colList.add("PRELIMINARY_DIAG_NAME");  // 初步诊断名称
        colList.add("ADMIT_DIAG_CODE");  // 入院诊断代码
        colList.add("ADMIT_DIAG_NAME");  // 入院诊断名称
        colList.add("DISCHARGE_DIAG_CODE");  // 出院诊断代码
        colList.add("DISCHARGE_DIAG_NAME");  // 出院诊断名称
        colList.add("ADMIT_DATE");  // 入院日期
        colList.add("ADMIT_SITUATION");  // 入院情况
        colList.add("ADMIT_WAY_CODE");  // 入院方式代码
        colList.add("ADMIT_WAY_NAME");  // 入院方式名称
        colList.add("PAT_CHIEF_DESCR");  // 患者主诉
        colList.add("BRIEF_DISEASE_SITUATION");  // 疾病简要描述
        colList.add("TREAT_PLAN");  // 治疗计划
        colList.add("ADMIT_MI_CODE");
        colList.add("ADMIT_MI_NAME");
        colList.add("ADMIT_DEPT_INDEX_NO");  // 入院科室索引号
        colList.add("ADMIT_DEPT_CODE");  // 入院科室代码
        colList.add("ADMIT_DEPT_NAME");  // 入院科室名称
        colList.add("ADMIT_WARD_INDEX_NO");  // 入院病区索引号
        colList.add("ADMIT_WARD_CODE");  // 入院病区代码
        colList.add("ADMIT_WARD_NAME");  // 入院病区名称
        colList.add("ADMIT_SICKROOM_INDEX_NO");  // 入院病房索引号
        colList.add("ADMIT_SICKROOM_CODE");  // 入院病房代码
        colList.add("ADMIT_SICKROOM_NAME");  // 入院病房名称
        colList.add("ADMIT_BED_INDEX_NO");  // 入院床位索引号
        colList.add("ADMIT_BED_CODE");  // 入院床位代码
        colList.add("ADMIT_BED_NAME");  // 入院床位名称
        colList.add("CURR_MI_CODE");
        colList.add("CURR_MI_NAME");
        colList.add("CURR_DEPT_INDEX_NO");  // 当前科室索引号
        colList.add("CURR_DEPT_CODE");  // 当前科室代码
        colList.add("CURR_DEPT_NAME");  // 当前科室名称
        colList.add("CURR_WARD_INDEX_NO");  // 当前病区索引号
        colList.add("CURR_WARD_CODE");  // 当前病区代码
        colList.add("CURR_WARD_NAME");  // 当前病区名称
        colList.add("CURR_SICKROOM_INDEX_NO");  // 当前病房索引号
        colList.add("CURR_SICKROOM_CODE");  // 当前病房代码
        colList.add("CURR_SICKROOM_NAME");  // 当前病房名称
        colList.add("CURR_BED_INDEX_NO");  // 当前床位索引号
        colList.add("CURR_BED_CODE");  // 当前床位代码
        colList.add("CURR_BED_NAME");  // 当前床位名称
        colList.add("DISCHARGE_MI_CODE");
        colList.add("DISCHARGE_MI_NAME");
        colList.add("DISCHARGE_DEPT_INDEX_NO");  // 出院科室索引号
        colList.add("DISCHARGE_DEPT_CODE");  // 出院科室代码
        colList.add("DISCHARGE_DEPT_NAME");  // 出院科室名称
        colList.add("DISCHARGE_WARD_INDEX_NO");  // 出院病区索引号
        colList.add("DISCHARGE_WARD_CODE");  // 出院病区代码
        colList.add("DISCHARGE_WARD_NAME");  // 出院病区名称
        colList.add("DISCHARGE_SICKROOM_INDEX_NO");  // 出院病房索引号
        colList.add("DISCHARGE_SICKROOM_CODE");  // 出院病房代码
        colList.add("DISCHARGE_SICKROOM_NAME");  // 出院病房名称
        colList.add("DISCHARGE_BED_INDEX_NO");  // 出院床位索引号
        colList.add("DISCHARGE_BED_CODE");  // 出院床位代码
        colList.add("DISCHARGE_BED_NAME");  // 出院床位名称
        colList.add("DISCHARGE_DATE");  // 出院日期
        colList.add("OUTCOME");  // 出院结果
        colList.add("DISCHARGE_METHOD_CODE");  // 出院方式代码
        colList.add("DISCHARGE_METHOD_NAME");  // 出院方式名称
        colList.add("RECEPT_TREAT_DR_INDEX_NO");  // 接待医生索引号
        colList.add("RECEPT_TREAT_DR_CODE");  // 接待医生代码
        colList.add("RECEPT_TREAT_DR_NAME");  // 接待医生名称
        colList.add("ATTEND_DR_INDEX_NO");  // 主治医生索引号
        colList.add("ATTEND_DR_CODE");  // 主治医生代码
        colList.add("ATTEND_DR_NAME");  // 主治医生名称
        colList.add("CHIEF_DR_INDEX_NO");  // 主任医生索引号
        colList.add("CHIEF_DR_CODE");  // 主任医生代码
        colList.add("CHIEF_DR_NAME");  // 主任医生名称
        colList.add("BED_NURSE_INDEX_NO");  // 床位护士索引号
        colList.add("BED_NURSE_CODE");  // 床位护士代码
        colList.add("BED_NURSE_NAME");  // 床位护士名称
        colList.add("BED_DR_INDEX_NO");  // 床位医生索引号
        colList.add("BED_DR_CODE");  // 床位医生代码
        colList.add("BED_DR_NAME");  // 床位医生名称
        colList.add("ASSISTANT_DR_INDEX_NO");  // 助理医生索引号
        colList.add("ASSISTANT_DR_CODE");  // 助理医生代码
        colList.add("ASSISTANT_DR_NAME");  // 助理医生名称
        colList.add("PAST_DISEASE_HISTORY_DESCR");  // 既往病史描述
        colList.add("DISEASE_HISTORY");  // 疾病史
        colList.add("SURGERY_HISTORY");  // 手术史
        colList.add("METACHYSIS_HISTORY");  // 输血史
        colList.add("INFECT_DISEASE_HISTORY");  // 传染病史
        colList.add("RECORD_DATE");  // 入院记录日期
        colList.add("UPDATE_DATE");  // 更新日期
        colList.add("HOSPITAL_ID");  // 医院ID
        colList.add("WEIGHT");  // 体重
        colList.add("SICKDEATH_FLAG");  // 死亡标志
        colList.add("ISOLATE_FLAG");  // 隔离标志
        colList.add("ADMIT_DEPT_DATE");  // 入院科室时间
        if (StringUtils.isNotBlank(name)) {
            item += "<query item=\"PAT_NAME\" compy=\"  in  \" value=\"(" + name + ")\" splice=\"AND\"/>";
        }
        if (StringUtils.isNotBlank(id)) {
            item += "<query item=\"PAT_INDEX_NO\" compy=\"  in  \" value=\"(" + id + ")\" splice=\"AND\"/>";
        }
        // Status and ward code are added as a pair, so a status without a ward code is ignored.
        if (StringUtils.isNotBlank(reqVO.getWardCode())) {
            item += "<query item=\"PAT_STATUS_CODE\" compy=\"  in  \" value=\"('" + patientStatusCode + "')\" splice=\"AND\"/>\n"
                    + "<query item=\"CURR_WARD_CODE\" compy=\"  in  \" value=\"(" + reqVO.getWardCode() + ")\" splice=\"AND\"/>\n";
        }

        try {
            String apiCode = "BS10003";
            Map<String, String> postParam = new HashMap<>();

            // The collected conditions are placed inside the MsgInfo envelope used by the other
            // queries.
            String msgInfo = String.format("""
                        <MsgInfo flag="1">
                            <Msg/>
                            <distinct value="0"/>
                            %s
                        </MsgInfo>
                    """, item);

            postParam.put("msgInfo", msgInfo);
            // Backslashes are stripped before parsing. A null reply throws and lands in the catch
            // block, which leaves result empty.
            String res = HttpsQueueUtil.doPostStrXml(apiCode, postParam).replaceAll("\\\\", "");
            result = res;
            List<MyRecord<String, Object>> records = createRecordList(res, colList, null);
            if (records != null && records.size() > 0) {
                newRecords.addAll(records);
            }
            if (!newRecords.isEmpty()) {
                List<PatientInHospRecordDO> patientInHospRecordDOS = new ArrayList<>();
                for (MyRecord<String, Object> r : newRecords) {
                    // Inline mapping that covers the same columns as
                    // convertToPatientInHospRecordDO except discharge method and outcome, which
                    // this path never reads.
                    PatientInHospRecordDO patientInHospRecordDO = new PatientInHospRecordDO();
                    for (String key : r.keySet()) {
                        switch (key) {
                            case "PAT_INDEX_NO":
                                patientInHospRecordDO.setPatIndexNo(r.getStr(key));
                                break;
                            case "ID_NUMBER":
                                patientInHospRecordDO.setIdNumber(r.getStr(key));
                                break;
                            case "PAT_NAME":
                                patientInHospRecordDO.setPatName(r.getStr(key));
                                break;
                            case "PAT_STATUS_CODE":
                                patientInHospRecordDO.setPatStatusCode(r.getStr(key));
                                break;
                            case "PAT_STATUS_NAME":
                                patientInHospRecordDO.setPatStatusName(r.getStr(key));
                                break;
                            case "INHOSP_NO":
                                patientInHospRecordDO.setInHospNo(r.getStr(key));
                                break;
                            case "INHOSP_INDEX_NO":
                                patientInHospRecordDO.setInHospIndexNo(r.getStr(key));
                                break;
                            case "ADMIT_DATE":
                                patientInHospRecordDO.setAdmitDate(Convert.toDate(r.getStr(key)));
                                break;
                            case "CURR_WARD_CODE":
                                patientInHospRecordDO.setWardCode(r.getStr(key));
                                break;
                            case "ADMIT_BED_INDEX_NO":
                                patientInHospRecordDO.setBedIndexNo(r.getStr(key));
                                break;
                            case "CURR_BED_CODE":
                                patientInHospRecordDO.setBedCode(r.getStr(key));
                                break;
                            case "CURR_BED_NAME":
                                patientInHospRecordDO.setBedName(r.getStr(key));
                                break;
                            case "ADMIT_DIAG_NAME":
                                patientInHospRecordDO.setAdmitDiagName(r.getStr(key));
                                break;
                            case "DISCHARGE_DATE":
                                patientInHospRecordDO.setDischargeDate(Convert.toDate(r.getStr(key)));
                                break;
                            case "DISCHARGE_DIAG_NAME":
                                patientInHospRecordDO.setDischargeDiagName(r.getStr(key));
                                break;
                            case "PHONE_NO":
                                patientInHospRecordDO.setPhoneNo(r.getStr(key));
                                break;
                        }
                    }
                    patientInHospRecordDOS.add(patientInHospRecordDO);
                }
                // The elapsed time recorded in the log covers only filtering and summary building.
                long start = System.currentTimeMillis();
                // 获取当前日期的开始时间 (当天的 00:00:00)
                LocalDateTime startOfDay = LocalDateTime.now()
                        .withHour(0)
                        .withMinute(0)
                        .withSecond(0);

                // 获取当前日期的结束时间 (当天的 23:59:59)
                LocalDateTime endOfDay = LocalDateTime.now()
                        .withHour(23)
                        .withMinute(59)
                        .withSecond(59);

                // 过滤出当天出院或当天入院的患者记录
                List<PatientInHospRecordDO> currentPatientsList = patientInHospRecordDOS.stream()
                        .filter(p -> {
                            // 出院时间在当天范围内则保留
                            if (p.getDischargeDate() != null
                                    && DateUtils.of(p.getDischargeDate()).isAfter(startOfDay)
                                    && DateUtils.of(p.getDischargeDate()).isBefore(endOfDay)) {
                                // Both bounds are exclusive. startOfDay keeps the current clock's
                                // sub-second part, so an event stamped exactly 00:00:00 or
                                // 23:59:59 falls outside the day. A patient is kept when either
                                // the discharge or the admission falls inside.
                                return true;
                            }
                            // 入院时间在当天范围内则保留
                            if (p.getAdmitDate() != null
                                    && DateUtils.of(p.getAdmitDate()).isAfter(startOfDay)
                                    && DateUtils.of(p.getAdmitDate()).isBefore(endOfDay)) {
                                return true;
                            }
                            // 其他情况不保留该患者记录
                            return false;
                        })
                        .toList();
                // The summary lists only today's admissions and discharges, even when every row is
                // written to the database.
                List<String> patientInHospRecordNameList = currentPatientsList.stream().map(
                        p -> "{" +
                                "\"姓名\":" + "\"" + p.getPatName() + "\"" + ", " +
                                "\"入院时间\":" + "\"" + p.getAdmitDate() + "\"" + ", " +
                                "\"入院诊断\":" + "\"" + p.getAdmitDiagName() + "\"" + ", " +
                                "\"出院时间\":" + "\"" + p.getDischargeDate() + "\"" + ", " +
                                "\"出院诊断\":" + "\"" + p.getDischargeDiagName() + "\"" +
                                "}").toList();
                String patientInHospRecordName = JSONObject.toJSONString(patientInHospRecordNameList);
                String allTime = String.format("%s 同步病人住院信息耗时: %d 毫秒, 患者记录：%s", reqVO.getWardCode(), System.currentTimeMillis() - start, patientInHospRecordName);
                // 判断是否是测试
                if (Objects.nonNull(reqVO.getIsDebug()) && reqVO.getIsDebug()) {
                    // Debug mode logs the summary and writes nothing.
                    PATIENT_IN_HOSP_LOGGER.info("当前为调试模式: " + allTime);
                } else {
                    // With a ward code, that single code and every fetched row are passed on.
                    // Without one, the code list stays empty and only today's admissions and
                    // discharges are passed. The ward code is passed as given, without the quote
                    // stripping done in savePatientInHospInfo.
                    List<String> codes = new ArrayList<>();
                    if (StringUtils.isNotBlank(reqVO.getWardCode())) {
                        codes.add(reqVO.getWardCode());
                    }
                    // Called through self so that the transactional createPatientInHospRecord runs
                    // in its own transaction.
                    self.createPatientInHospRecord(codes.isEmpty() ? currentPatientsList : patientInHospRecordDOS, codes);
                    PATIENT_IN_HOSP_LOGGER.info("当前为生产模式: " + allTime);
                }

            }
        } catch (Exception e) {
            // Failures are logged and swallowed, and the method returns the response text gathered
            // so far.
            PATIENT_IN_HOSP_LOGGER.error("按患者同步病人住院信息失败：" + e.toString());
            e.printStackTrace();
        }
        return result;
    }


    /**
     * 创建并处理患者入院记录。
     * 该方法在一个事务中执行，处理新的患者入院记录，更新现有的住院记录，并推送转病区消息。
     *
     * @param newPatientRecordDOS              新的患者入院记录列表
     * @param wardCodes  病区代码
     */
    @Transactional(rollbackFor = Exception.class)
    public void createPatientInHospRecord(List<PatientInHospRecordDO> newPatientRecordDOS, List<String> wardCodes) {
        // Tag library ids for the admission-time and discharge-time DATE_TIME tags, filtered
        // against getTagLibId and passed on when a tag is created.
        String tagLibRecordId01 = "5b3276c015134508a2b706a74a78b2b9";
        String tagLibRecordId02 = "8c7425e12d9a416abcd73e8c50c6919c";

        // The incoming rows are copied, and every later status, id and patientId change is made on
        // these copies, which are also the objects inserted. The caller's originals are read once
        // more, for the discharge check.
        List<PatientInHospRecordDO> allPatientRegistInfoList = new ArrayList<>();
        for (PatientInHospRecordDO patientInHospRecordDO : newPatientRecordDOS) {
            PatientInHospRecordDO patientRegistRecordDONew = new PatientInHospRecordDO();
            BeanUtil.copyProperties(patientInHospRecordDO, patientRegistRecordDONew);
            allPatientRegistInfoList.add(patientRegistRecordDONew);
        }
        // 根据住院号去重: 有可能一行住院号对应多个身份证重复的相同的记录
        List<PatientInHospRecordDO> allPatientRegistInfoListDistinct = CollectionUtils.distinct(allPatientRegistInfoList, PatientInHospRecordDO::getInHospNo);
        // Nothing is written when the input is empty, not even discharge status for stored rows.
        if (CollUtil.isEmpty(allPatientRegistInfoListDistinct)) {
            return;
        }
        // Both ID numbers and in-hospital index numbers are collected, because an identity tag's
        // value may hold either one.
        ArrayList<String> personIds = new ArrayList<>();
        allPatientRegistInfoListDistinct.forEach(
                p -> {
                    if (StrUtils.isNotEmpty(p.getIdNumber())) {
                        personIds.add(p.getIdNumber());
                    }
                    if (StrUtils.isNotEmpty(p.getInHospIndexNo())) {
                        personIds.add(p.getInHospIndexNo());
                    }
                }
        );
        // Without any ID or index number, nothing can be linked to a patient and the method stops
        // before any query.
        if (CollUtil.isEmpty(personIds)) {
            return;
        }
        // Rows to insert. Each gets a fresh UUID before it is added.
        List<PatientInHospRecordDO> patientRegistRecordDONewFix = new ArrayList<>();
        // Stored rows to update. It receives ward-transfer rows directly and the status copies
        // built from batchStatusUpdateMap.
        List<PatientInHospRecordDO> patientRegistRecordDOUpdate = new ArrayList<>();
        // 需要更新标签状态为0的标签记录
        List<TagOperateStatsRecordDO> tosrLists = new ArrayList<>();
        // Ward-transfer messages, sent in one call after the database writes.
        List<PatientMessageReqDTO> patientMessageReqDTOList = new ArrayList<>();
        // 用于记录每个患者的最新住院记录，用于确定最终状态
        // key：身份证号|入院序号，value：PatientInHospRecordDO
        Map<String, PatientInHospRecordDO> latestPatientRecordMap = new HashMap<>();

        // One load of the stored rows for the given wards replaces the per-row queries. Both
        // grouping maps and the discharge check read from it.
        long start = System.currentTimeMillis();
        List<PatientInHospRecordDO> allPatientInHospRecordList = patientInHospRecordMapper.getPatientInHospRecordListByIdNumbersAndInHospNos(new ArrayList<>(),null, wardCodes);
        long end = System.currentTimeMillis();
        // The duration is logged in seconds, so 1500 ms shows as 1.5.
        log.info("查询住院记录耗时: {} 秒, 返回记录数: {}", (end - start) / 1000.0, allPatientInHospRecordList.size());

        // 构建按身份证分组的历史记录Map，用于快速查找
        Map<String, List<PatientInHospRecordDO>> idNumberRecordMap = allPatientInHospRecordList.stream()
                .filter(item -> StrUtils.isNotEmpty(item.getIdNumber()))
                .collect(Collectors.groupingBy(PatientInHospRecordDO::getIdNumber));
        // 按入院序号分组的历史记录Map
        Map<String, List<PatientInHospRecordDO>> inHospNoRecordMap = allPatientInHospRecordList.stream()
                .filter(item -> StrUtils.isNotEmpty(item.getInHospNo()))
                .collect(Collectors.groupingBy(PatientInHospRecordDO::getInHospNo));

        // 查询转病区记录
        List<String> crossWardInHospNos = allPatientRegistInfoListDistinct.stream()
                .map(PatientInHospRecordDO::getInHospNo).filter(StrUtils::isNotEmpty).distinct().toList();
        // 按入院序号分组的转病区记录Map
        Map<String, List<PatientInHospRecordDO>> crossWardRecordMap = !crossWardInHospNos.isEmpty() ?
                patientInHospRecordMapper.getCrossWardRecords(crossWardInHospNos).stream()
                        .filter(item -> StrUtils.isNotEmpty(item.getInHospNo()))
                        .collect(Collectors.groupingBy(PatientInHospRecordDO::getInHospNo))
                : Map.of();

        // 根据身份证号、住院索引号查询个体标签，获取patient_id
        List<TagOperateStatsRecordDO> listByIds = tagOperateStatsRecordMapper.getListByIds(personIds);
        // 按标签库值分组，快速查找对应的患者标签
        Map<String, List<TagOperateStatsRecordDO>> tagLibRecordMap = listByIds.stream()
                .collect(Collectors.groupingBy(TagOperateStatsRecordDO::getTagLibRecordValue));
        // 收集所有patientId，批量查询历史标签记录，避免循环内重复查询
        List<String> patientIds = listByIds.stream()
                .map(TagOperateStatsRecordDO::getPatientId)
                .filter(StrUtils::isNotEmpty)
                .distinct().toList();
        // Every tag of every matched patient is loaded in one query and grouped by patientId. This
        // avoids one query per row, which createPatientRegisteredRecord still does.
        Map<String, List<TagOperateStatsRecordDO>> historyTagRecordsMap = tagOperateStatsRecordMapper.getRecordListByPatientIds(patientIds)
                .stream().collect(Collectors.groupingBy(TagOperateStatsRecordDO::getPatientId));

        // 用于批量修改历史记录的状态，key：身份证号|入院序号，value：最终状态
        Map<String, String> batchStatusUpdateMap = new HashMap<>();

        // Built from the original, non-deduplicated input. It keeps only rows still in hospital,
        // with status code 1, that carry an ID number or an admission number.
        List<PatientInHospRecordDO> patientInHospRecordNewListTemp02 = newPatientRecordDOS.stream()
                .filter(p -> StrUtils.isNotEmpty(p.getIdNumber()) || StrUtils.isNotEmpty(p.getInHospNo()))
                .filter(p -> p.getPatStatusCode().equals("1"))
                .toList();
        // Discharge detection. A stored row with status code 1 that matches none of the fresh
        // in-hospital rows by valid ID number or admission number is recorded for status 2. For a
        // stored row A|N1 with status code 1 and fresh rows holding only B|N2, the key A|N1 maps
        // to 2. A null ID puts the literal text null into the key.
        allPatientInHospRecordList.forEach(patientInHospRecordDO -> {
            /**
             * 【批量处理】检测出院患者
             * 
             * 功能说明：
             * 1. 遍历数据库中的住院记录
             * 2. 逐一与本次同步的在院新记录进行匹配
             * 3. 若数据库中在院的患者在本次同步的在院新记录中未找到对应记录，说明该患者已出院
             * 4. 将该患者的所有历史住院记录状态更新为"已出院"（状态值：2）
             * 
             * 业务逻辑：
             * - 身份证号匹配成功，则不将其设置为2
             * - 住院序号匹配成功，则不将其设置为2
             * - 以上均不匹配：说明患者已出院，需要更新所有历史记录状态
             * 
             * 性能优化：
             * - 采用分组缓存（batchStatusUpdateMap）收集所有需要更新的key
             * - 按key批量更新，避免循环内重复查询数据库
             */
            // 数据库中在院的患者未出现在本次在院新记录中，视为已出院
            boolean isPatientDischarged = patientInHospRecordNewListTemp02.stream().noneMatch(
                    // 匹配逻辑：身份证号相同，或住院序号相同
                    patientInfoMap -> (isValidPatientIdNumber(patientInHospRecordDO.getIdNumber()) && patientInHospRecordDO.getIdNumber().equals(patientInfoMap.getIdNumber()))
                            || (StrUtils.isNotEmpty(patientInHospRecordDO.getInHospNo()) && patientInHospRecordDO.getInHospNo().equals(patientInfoMap.getInHospNo()))
            ) && patientInHospRecordDO.getPatStatusCode().equals("1");
            
            // 若患者已出院，将其添加到批量更新Map中，key=身份证号|入院序号
            if (isPatientDischarged) {
                // Later puts in the main loop overwrite this value for the same key, so a status
                // derived from a fresh row beats the bare discharge guess.
                batchStatusUpdateMap.put(patientInHospRecordDO.getIdNumber() + "|" + patientInHospRecordDO.getInHospNo(), "2");
            }
        });

        /**
         * 【核心处理】处理本次同步的住院记录
         * 
         * 功能说明：
         * 1. 遍历本次同步的所有住院记录
         * 2. 为每条记录查找对应的患者标签关联
         * 3. 检查入院日期、出院日期是否需要新建标签
         * 4. 记录需要更新状态的历史记录
         * 5. 检测转病区情况
         * 
         * 入院标签（5b3276c015134508a2b706a74a78b2b9）：
         * - 无关联标签时：创建新关联
         * - 入院日期更晚：更新标签值
         * 
         * 出院标签（8c7425e12d9a416abcd73e8c50c6919c）：
         * - 无关联标签时：创建新关联
         * - 出院日期更晚：更新标签值
         * 
         * 诊断标签（d061b8b937d2490ca54414b71ec302b5）：
         * - 优先使用出院诊断，其次使用入院诊断
         * - 检查是否已关联，未关联则创建
         */
        allPatientRegistInfoListDistinct.stream()
                .filter(p -> StrUtils.isNotEmpty(p.getIdNumber()) || StrUtils.isNotEmpty(p.getInHospNo()))
                .forEach(patientRegistInfoDO -> {
                    // Set once a diagnosis tag with the chosen diagnosis value is found among the
                    // patient's tags, and then a new one is not created.
                    Boolean flag = false;
                    List<TagOperateStatsRecordDO> tosrdAll = new ArrayList<>();
                    String idNumber = patientRegistInfoDO.getIdNumber();
                    String inHospIndexNo = patientRegistInfoDO.getInHospIndexNo();
                    String inHospNo = patientRegistInfoDO.getInHospNo();
                    
                    // Gathers the tag records whose value equals this row's ID number or index
                    // number. ID matches are added first.
                    if (StrUtils.isNotEmpty(idNumber) && tagLibRecordMap.containsKey(idNumber)) {
                        tosrdAll.addAll(tagLibRecordMap.get(idNumber));
                    }
                    if (StrUtils.isNotEmpty(inHospIndexNo) && tagLibRecordMap.containsKey(inHospIndexNo)) {
                        tosrdAll.addAll(tagLibRecordMap.get(inHospIndexNo));
                    }
                    
                    // Stored history for this patient, reached by valid ID number and by admission
                    // number. The result is deduplicated, so a row reached through both maps
                    // counts once.
                    List<PatientInHospRecordDO> unPatientInHospRecordDOS = new ArrayList<>();
                    // 从分组Map中查询该患者在数据库中的所有历史记录，避免循环内重复查询
                    List<PatientInHospRecordDO> idNumberRecords = isValidPatientIdNumber(idNumber) ? idNumberRecordMap.get(idNumber) : null;
                    // An empty or null admission number finds nothing here. For this row, matching
                    // then rests on the ID number alone.
                    List<PatientInHospRecordDO> inHospNoRecords = inHospNoRecordMap.get(inHospNo);
                    if(idNumberRecords != null){
                        unPatientInHospRecordDOS.addAll(idNumberRecords);
                    }
                    if(inHospNoRecords != null){
                        unPatientInHospRecordDOS.addAll(inHospNoRecords);
                    }
                    unPatientInHospRecordDOS = unPatientInHospRecordDOS.stream().distinct().collect(Collectors.toList());
                    // 查出最大的入院时间
                    Optional<Date> optionalMaxAdmitDate = unPatientInHospRecordDOS.stream().
                            map(PatientInHospRecordDO::getAdmitDate) // 提取字段
                            .filter(Objects::nonNull) // 过滤空值
                            .max(Date::compareTo); // 找到最大的入院时间

                    // The first identity tag whose value equals the ID number or the index number
                    // is used. ID matches were added first, so they are preferred.
                    TagOperateStatsRecordDO tosrdOfTemp = tosrdAll.stream()
                            .filter(tosrdoT -> tosrdoT.getTagLibRecordValue().equals(idNumber) || tosrdoT.getTagLibRecordValue().equals(inHospIndexNo))
                            .findFirst().orElse(null);
                    TagOperateStatsRecordDO tosrdoOfOuter = tosrdOfTemp;
                    // Tagged rows get status 1, a patientId, diagnosis and date tags, and may set
                    // history status 1. Untagged rows get status 0 and may set history status 0.
                    if (Objects.nonNull(tosrdoOfOuter) && !StrUtil.isEmpty(tosrdoOfOuter.getTagLibRecordValue())) { //找到个体标签
                        //根据patient_id获取该患者的标签记录
                        List<TagOperateStatsRecordDO> tosrdoListAll = historyTagRecordsMap.getOrDefault(tosrdoOfOuter.getPatientId(), List.of());
                        //获取入院时间标签记录
                        List<TagOperateStatsRecordDO> tosrdoListTemp = tosrdoListAll.stream()
                                .filter(tosrdoTemp -> tosrdoTemp.getTagLibType().equals("DATE_TIME")
                                        && tosrdoTemp.getTagLibId().equals(tagLibRecordId01))
                                .collect(Collectors.toList());
                        //获取出院时间标签记录
                        List<TagOperateStatsRecordDO> tosrdoListTemp2 = tosrdoListAll.stream()
                                .filter(tosrdoTemp -> tosrdoTemp.getTagLibType().equals("DATE_TIME")
                                        && tosrdoTemp.getTagLibId().equals(tagLibRecordId02))
                                .collect(Collectors.toList());

                        // 自动新增诊断标签和记录
                        String diagName = "";
                        // The discharge diagnosis takes precedence. With an empty discharge
                        // diagnosis and admission diagnosis X, the tag value becomes X.
                        if (StrUtil.isNotEmpty(patientRegistInfoDO.getDischargeDiagName())) {
                            diagName = patientRegistInfoDO.getDischargeDiagName();
                        } else if (StrUtil.isNotEmpty(patientRegistInfoDO.getAdmitDiagName())) {
                            diagName = patientRegistInfoDO.getAdmitDiagName();
                        }
                        if (StrUtil.isNotEmpty(diagName)) {
                            // Scans all of the patient's tags for one under DIAG_CODE with exactly
                            // this diagnosis value. The list of history rows without an admission
                            // diagnosis is rebuilt on each pass and only logged.
                            for (TagOperateStatsRecordDO tagOperateStatsRecordDO : tosrdoListAll) {
                                List<PatientInHospRecordDO> unPatientInHospRecordDOSInner = unPatientInHospRecordDOS.stream()
                                        .filter(p -> Objects.isNull(p.getAdmitDiagName())).collect(Collectors.toList());
                                if (!unPatientInHospRecordDOSInner.isEmpty()) {
                                    log.info("查询到 没有入院诊断的患者住院记录 unPatientInHospRecordDOS:{}", unPatientInHospRecordDOSInner);
                                }
                                if (tagOperateStatsRecordDO.getTagLibId().equals(DIAG_CODE) && tagOperateStatsRecordDO.getTagLibRecordValue().equals(diagName)) {
                                    flag = true;
                                }
                            }
                            // Inserted right away rather than batched. The CHECKBOX type makes the
                            // helper reuse an existing library value with the same text.
                            if (!flag) {
                                // 创建诊断标签和标签记录
                                String tagLibId = DIAG_CODE;
                                String tagLibAttr = "HOSPITAL";
                                String tagLibClassCode = "ZDBQ";
                                addTagOperateStatsRecordAndTagLibRecord(tagLibId, tagLibAttr, tagLibClassCode, "CHECKBOX", diagName, tosrdoOfOuter.getPatientId(), "CHECKBOX");
                            }
                        }

                        // 入院日期标签判断
                        if (tosrdoListTemp.size() > 0) { //标签库中的最新时间
                            // Only a strictly later admission replaces the tags. If the stored
                            // admission tags are 08:00 and 10:00 and the row says 11:00, both are
                            // retired with status 0 and queued, and an 11:00:00 tag is inserted.
                            // An admission at 09:00 changes nothing and leaves the row's status as
                            // it was.
                            Date newestDateOfTosr = tosrdoListTemp.stream().map(p -> DateUtils.of(DateUtils.parseDate(p.getTagLibRecordValue(),"yyyy-MM-dd HH:mm:ss"))).max(Date::compareTo).get(); //区间最大值
                            if (Objects.nonNull(patientRegistInfoDO.getAdmitDate()) && patientRegistInfoDO.getAdmitDate().compareTo(newestDateOfTosr) > 0) { //入院返回值更新
                                tosrLists.addAll(tosrdoListTemp.stream().map(e -> {
                                    e.setStatus(0); //作废逻辑
                                    e.setUpdateTime(DateUtils.of(new Date()));
                                    return e;
                                }).collect(Collectors.toList()));
                                // 入院时间
                                String tagLibId = tagLibRecordId01;
                                String tagLibAttr = "HOSPITAL";
                                String tagLibClassCode = "JCBQ";
                                String tagLibRecordValue = DateUtils.parseDateToStr(patientRegistInfoDO.getAdmitDate(),"yyyy-MM-dd HH:mm:ss");
                                String patientId = tosrdoOfOuter.getPatientId();
                                addTagOperateStatsRecordAndTagLibRecord(tagLibId, tagLibAttr, tagLibClassCode, "DATE_TIME", tagLibRecordValue, patientId, "TEXT");
                                patientRegistInfoDO.setStatus("1");
                            }
                        } else { //没有对应的时间标签
                            // 入院时间
                            String tagLibId = tagLibRecordId01;
                            String tagLibAttr = "HOSPITAL";
                            String tagLibClassCode = "JCBQ";
                            String tagLibRecordValue = DateUtils.parseDateToStr(patientRegistInfoDO.getAdmitDate(),"yyyy-MM-dd HH:mm:ss");
                            String patientId = tosrdoOfOuter.getPatientId();
                            addTagOperateStatsRecordAndTagLibRecord(tagLibId, tagLibAttr, tagLibClassCode, "DATE_TIME", tagLibRecordValue, patientId, "TEXT");
                            patientRegistInfoDO.setStatus("1");
                        }

                        // 出院日期标签判断
                        if (tosrdoListTemp2.size() > 0) { //标签库中的最新时间
                            Date newestDateOfTosr = tosrdoListTemp2.stream().map(p -> DateUtils.of(DateUtils.parseDate(p.getTagLibRecordValue(),"yyyy-MM-dd HH:mm:ss"))).max(Date::compareTo).get(); //区间最大值
                            // Same rule for discharge tags under the second id. A row without a
                            // discharge date never retires or adds discharge tags here.
                            if (Objects.nonNull(patientRegistInfoDO.getDischargeDate()) && patientRegistInfoDO.getDischargeDate().compareTo(newestDateOfTosr) > 0) { //返回值更新
                                tosrLists.addAll(tosrdoListTemp2.stream().map(e -> {
                                    e.setStatus(0); //作废逻辑
                                    e.setUpdateTime(DateUtils.of(new Date()));
                                    return e;
                                }).collect(Collectors.toList()));
                                // 出院时间
                                String tagLibId = tagLibRecordId02;
                                String tagLibAttr = "HOSPITAL";
                                String tagLibClassCode = "JCBQ";
                                String tagLibRecordValue = DateUtils.parseDateToStr(patientRegistInfoDO.getDischargeDate(),"yyyy-MM-dd HH:mm:ss");
                                String patientId = tosrdoOfOuter.getPatientId();
                                addTagOperateStatsRecordAndTagLibRecord(tagLibId, tagLibAttr, tagLibClassCode, "DATE_TIME", tagLibRecordValue, patientId, "TEXT");
                                patientRegistInfoDO.setStatus("1");
                            }
                        } else { //没有对应的时间标签
                            // Without stored discharge tags, one is added only when a discharge
                            // date exists, but the row is marked 1 either way.
                            if (Objects.nonNull(patientRegistInfoDO.getDischargeDate())) {
                                // 出院时间
                                String tagLibId = tagLibRecordId02;
                                String tagLibAttr = "HOSPITAL";
                                String tagLibClassCode = "JCBQ";
                                String tagLibRecordValue = DateUtils.parseDateToStr(patientRegistInfoDO.getDischargeDate(),"yyyy-MM-dd HH:mm:ss");
                                String patientId = tosrdoOfOuter.getPatientId();
                                addTagOperateStatsRecordAndTagLibRecord(tagLibId, tagLibAttr, tagLibClassCode, "DATE_TIME", tagLibRecordValue, patientId, "TEXT");
                            }
                            patientRegistInfoDO.setStatus("1");
                        }
                        // The patientId is set only on this tagged path. Untagged rows keep
                        // whatever patientId they arrived with, which matters for the transfer
                        // message below.
                        patientRegistInfoDO.setPatientId(tosrdoOfOuter.getPatientId());

                        // 没有出院日期且入院日期晚于历史最大入院日期
                        if (Objects.isNull(patientRegistInfoDO.getDischargeDate()) && optionalMaxAdmitDate.isPresent() && patientRegistInfoDO.getAdmitDate().after(optionalMaxAdmitDate.get())) {
                            // 当前记录为最新记录, 历史记录状态设置为 1
                            // 以 idNumber|inHospNo 为 key 记录，最终会统一更新该患者所有历史记录
                            String key = patientRegistInfoDO.getIdNumber() + "|" + patientRegistInfoDO.getInHospNo();
                            // 只保留最新的记录，避免重复更新
                            if (!latestPatientRecordMap.containsKey(key) || 
                                patientRegistInfoDO.getAdmitDate().after(latestPatientRecordMap.get(key).getAdmitDate())) {
                                // For a row still in hospital and admitted after every stored
                                // admission, the patient's history is set to status 1. The key is
                                // ID|admission number. latestPatientRecordMap keeps only the
                                // latest admission per key, so an earlier admission under the same
                                // key cannot overwrite a later one.
                                batchStatusUpdateMap.put(key, "1");
                                latestPatientRecordMap.put(key, patientRegistInfoDO);
                            }
                        }
                    } else { //标签表查不到
                        // Without an identity tag the row is stored unlinked with status 0, and a
                        // newer open admission sets the history to status 0.
                        patientRegistInfoDO.setStatus("0");
                        // 没有出院日期且入院日期晚于历史最大入院日期
                        if (Objects.isNull(patientRegistInfoDO.getDischargeDate()) && optionalMaxAdmitDate.isPresent() && patientRegistInfoDO.getAdmitDate().after(optionalMaxAdmitDate.get())) {
                            // 当前记录为最新记录, 历史记录状态设置为 0
                            // 以 idNumber|inHospNo 为 key 记录，最终会统一更新该患者所有历史记录
                            String key = patientRegistInfoDO.getIdNumber() + "|" + patientRegistInfoDO.getInHospNo();
                            // 只保留最新的记录，避免重复更新
                            if (!latestPatientRecordMap.containsKey(key) || 
                                patientRegistInfoDO.getAdmitDate().after(latestPatientRecordMap.get(key).getAdmitDate())) {
                                batchStatusUpdateMap.put(key, "0");
                                latestPatientRecordMap.put(key, patientRegistInfoDO);
                            }
                        }
                    }

                    // Any of these flags makes the row a new stored version. All need stored
                    // history, so a first-seen row never sets them and is handled by the insert
                    // check at the end.
                    boolean admitDateIsNew = false; // 入院日期晚于历史最大入院日期
                    boolean dischargeDateIsNew = false; // 出院日期晚于历史最大出院日期
                    boolean admitBedCodeIsNew = false; // 床位发生变化
                    boolean admitNameIsNew = false; // 诊断发生变化
                    boolean changeWardIsNew = false;//转病区

                    // Rows without an admission date skip every comparison and are inserted only
                    // when they are still in hospital and unknown.
                    if (patientRegistInfoDO.getAdmitDate() != null) {
                        // 根据数据库的最大入院日期判断是否是最新的入院记录
                        if (optionalMaxAdmitDate.isPresent()) {
                            // Strictly later than the latest stored admission.
                            if (patientRegistInfoDO.getAdmitDate().after(optionalMaxAdmitDate.get())) {
                                admitDateIsNew = true;
                            }
                            // 历史最大出院时间
                            Optional<Date> optionalMaxDischargeDate = unPatientInHospRecordDOS.stream().
                                    map(PatientInHospRecordDO::getDischargeDate) // 提取字段
                                    .filter(Objects::nonNull) // 过滤空值
                                    .max(Date::compareTo); // 找到最大的出院时间
                            // A discharge date counts as new when no stored row has one, or when
                            // it is later than the latest stored discharge.
                            if (patientRegistInfoDO.getDischargeDate() != null && (!optionalMaxDischargeDate.isPresent() || patientRegistInfoDO.getDischargeDate().after(optionalMaxDischargeDate.get()))) {
                                // 出院日期晚于历史最大出院日期
                                dischargeDateIsNew = true;
                            }
                        }

                        // Same admission time as the latest stored row: the row is compared with
                        // the first stored row having that time, to detect bed, diagnosis or ward
                        // changes within the same stay.
                        if (optionalMaxAdmitDate.isPresent() && patientRegistInfoDO.getAdmitDate().equals(optionalMaxAdmitDate.get())) {
                            // 入院日期与历史最大入院日期相同，判断床位、诊断、病区是否变化
                            PatientInHospRecordDO patientRegistInfo = unPatientInHospRecordDOS.stream().filter(
                                    p -> optionalMaxAdmitDate.get().equals(p.getAdmitDate())
                            ).findFirst().get();
                            if (patientRegistInfo != null) {
                                // bedCode
                                if (!Objects.equals(patientRegistInfo.getBedCode(), patientRegistInfoDO.getBedCode())) {
                                    // Objects.equals treats two nulls as equal, so a missing bed
                                    // code on both sides is not a change.
                                    admitBedCodeIsNew = true;
                                }
                                // admitDiagName
                                if (!Objects.equals(patientRegistInfo.getAdmitDiagName(), patientRegistInfoDO.getAdmitDiagName()) ||
                                        (patientRegistInfo.getDischargeDiagName() != null && !patientRegistInfo.getDischargeDiagName().equals(patientRegistInfoDO.getDischargeDiagName()))) {
                                    // Either admission diagnosis differs, or the stored row has a
                                    // discharge diagnosis that the new row does not repeat.
                                    admitNameIsNew = true;
                                }
                                // Cross-ward rows with this admission number whose ward differs
                                // from the current one. A row without an admission number has
                                // none.
                                List<PatientInHospRecordDO> changeWardDOList = (StrUtils.isNotEmpty(patientRegistInfoDO.getInHospNo()) ? crossWardRecordMap.getOrDefault(patientRegistInfoDO.getInHospNo(), List.of()) : List.<PatientInHospRecordDO>of())
                                        .stream().filter(p -> StrUtil.isNotEmpty(p.getWardCode()) && !p.getWardCode().equals(patientRegistInfoDO.getWardCode()))
                                        .collect(Collectors.toList());
                                // A transfer is recognised only when the current row names its
                                // ward.
                                if (StrUtil.isNotEmpty(patientRegistInfoDO.getWardCode()) && !changeWardDOList.isEmpty()) {
                                    // 创建患者转病区消息
                                    changeWardIsNew = true;
                                    // Taken from the first differing row and used only in the log
                                    // line.
                                    String oldWardCode = changeWardDOList.get(0).getWardCode();
                                    // The old-ward rows are closed with status 2 and queued for
                                    // the batch update.
                                    changeWardDOList.forEach(p -> {
                                        p.setStatus("2");
                                        p.setUpdateTime(DateUtils.of(new Date()));
                                        patientRegistRecordDOUpdate.add(p);
                                    });
                                    // The message carries the new ward, admission time and
                                    // diagnosis. Its patientId is null when the row had no
                                    // identity tag.
                                    PatientMessageReqDTO patientMessageReqDTO = new PatientMessageReqDTO();
                                    patientMessageReqDTO.setPatientId(patientRegistInfoDO.getPatientId());
                                    patientMessageReqDTO.setWardCode(patientRegistInfoDO.getWardCode());
                                    patientMessageReqDTO.setAdmitDate(patientRegistInfoDO.getAdmitDate());
                                    patientMessageReqDTO.setAdmitDiagName(patientRegistInfoDO.getAdmitDiagName());
                                    patientMessageReqDTO.setType("admit");
                                    patientMessageReqDTOList.add(patientMessageReqDTO);
                                    log.info("检测到患者 {} 转病区: {} -> {}", patientRegistInfoDO.getPatientId(), oldWardCode, patientRegistInfoDO.getWardCode());
                                }
                            }
                        }
                        // 有出院日期且入院日期晚于历史最大入院日期
                        if (patientRegistInfoDO.getDischargeDate() != null && optionalMaxAdmitDate.isPresent() && patientRegistInfoDO.getAdmitDate().after(optionalMaxAdmitDate.get())) {
                            // 当前记录为最新记录, 历史记录状态设置为 2
                            // 以 idNumber|inHospNo 为 key 记录，最终会统一更新该患者所有历史记录
                            String key = patientRegistInfoDO.getIdNumber() + "|" + patientRegistInfoDO.getInHospNo();
                            // 只保留最新的记录，避免重复更新
                            if (!latestPatientRecordMap.containsKey(key) || 
                                patientRegistInfoDO.getAdmitDate().after(latestPatientRecordMap.get(key).getAdmitDate())) {
                                // A row that is discharged and admitted after every stored
                                // admission sets the history to status 2. The key and
                                // latest-record rules are the same as for an open admission.
                                batchStatusUpdateMap.put(key, "2");
                                latestPatientRecordMap.put(key, patientRegistInfoDO);
                            }
                        }
                    }
                    // Any detected change stores the fresh row as a new version under a new UUID
                    // instead of editing the old row.
                    if (admitDateIsNew || dischargeDateIsNew || admitBedCodeIsNew || admitNameIsNew || changeWardIsNew) {
                        // 新增入院记录
                        patientRegistInfoDO.setId(IdUtil.fastSimpleUUID());
                        // Rows whose patient status code is not 1 are stored as discharged, status
                        // 2. Status 1 rows keep the status set above.
                        if (!"1".equals(patientRegistInfoDO.getPatStatusCode())) { //在院时状态为1
                            patientRegistInfoDO.setStatus("2"); //设置出院标识
                        }
                        patientRegistRecordDONewFix.add(patientRegistInfoDO);
                    }
                    // 数据库中不存在且在院的记录，新增
                    if (!allPatientInHospRecordList.stream().anyMatch(p -> ((isValidPatientIdNumber(patientRegistInfoDO.getIdNumber()) && patientRegistInfoDO.getIdNumber().equals(p.getIdNumber())) ||
                            (StrUtils.isNotEmpty(patientRegistInfoDO.getInHospNo()) && patientRegistInfoDO.getInHospNo().equals(p.getInHospNo())))) && patientRegistInfoDO.getPatStatusCode().equals("1")) {
                        // inHospNo 在数据库中也没有, 新增
                        patientRegistInfoDO.setId(IdUtil.fastSimpleUUID());
                        // Rows that match no stored row by valid ID number or admission number,
                        // and are still in hospital, are inserted. This cannot coincide with the
                        // change path above, which needs stored history.
                        patientRegistRecordDONewFix.add(patientRegistInfoDO);
                    }
                });

        // 批量更新所有患者的历史住院记录状态
        batchStatusUpdateMap.forEach((key, value) -> {
            // The limit of 2 keeps any further | inside the admission number intact. A|N1 gives A
            // and N1, and |N1 gives an empty ID and N1.
            String[] parts = key.split("\\|", 2);
            String idNumber = parts[0];
            // A key without a separator is treated as having no admission number.
            String inHospNo = parts.length > 1 ? parts[1] : "";
            // 根据身份证号和入院序号查询所有关联的住院记录
            List<PatientInHospRecordDO> records = getHistoryRecords(idNumber, inHospNo, idNumberRecordMap, inHospNoRecordMap);
            // The history rows are replaced by copies carrying the final status, so the grouped
            // maps stay unchanged for other keys.
            if (!records.isEmpty()) {
                patientRegistRecordDOUpdate.addAll(buildHistoryStatusUpdate(records, value));
            }
        });

        // Transfer closures and history status copies are written together. A failure rolls back
        // the whole method, since it runs under @Transactional.
        if (!CollUtil.isEmpty(patientRegistRecordDOUpdate)) {
            patientInHospRecordMapper.updateBatch(patientRegistRecordDOUpdate);
        }

        if (patientRegistRecordDONewFix.size() > 0) {
            //这里先删除
            patientInHospRecordMapper.deletePatientInHospRecordBatchIds(patientRegistRecordDONewFix);
            // The delete is issued first with the same list, and then the new versions are
            // inserted inside the same transaction.
            patientInHospRecordMapper.insertBatch(patientRegistRecordDONewFix);
        }

        // 转病区消息推送
        if (!patientMessageReqDTOList.isEmpty()) {
            // The push runs before the transaction commits. Its failure is caught and logged, so
            // it does not roll back the stored rows.
            try {
                log.info("转病区二次入院宣教推送: {}", JSONObject.toJSONString(patientMessageReqDTOList));
                messageApi.executePatientInHospRecordMessage(patientMessageReqDTOList);
            } catch (Exception e) {
                // Only the first message's patient and ward appear in the log, even when several
                // messages were sent.
                log.warn("转病区消息推送失败，patientId={}, wardCode={}: {}", 
                        patientMessageReqDTOList.get(0).getPatientId(), 
                        patientMessageReqDTOList.get(0).getWardCode(), 
                        e.getMessage());
            }
        }

        // Admission and discharge tags retired earlier are saved last, while the replacement tags
        // were already inserted one by one.
        if (!CollUtil.isEmpty(tosrLists)) {
            tagOperateStatsRecordMapper.updateBatch(tosrLists);
        }

    }

    /**
     * 根据身份证号和入院序号查询历史住院记录
     * 合并两者查询到的记录并去重
     *
     * @param idNumber 身份证号
     * @param inHospNo 入院序号
     * @param idNumberRecordMap 按身份证分组的历史记录Map
     * @param inHospNoRecordMap 按入院序号分组的历史记录Map
     * @return 匹配的住院记录列表
     */
    private List<PatientInHospRecordDO> getHistoryRecords(String idNumber, String inHospNo, 
            Map<String, List<PatientInHospRecordDO>> idNumberRecordMap, 
            Map<String, List<PatientInHospRecordDO>> inHospNoRecordMap) {
        // Merges history found by ID number and by admission number. For ID A, which maps to rows
        // r1 and r2, and admission number N1, which maps to r2, the result is r1 and r2.
        List<PatientInHospRecordDO> records = new ArrayList<>();
        // 通过身份证号查询
        if (StrUtils.isNotEmpty(idNumber)) {
            // An ID with no stored rows returns null from the map and is simply skipped.
            List<PatientInHospRecordDO> idRecords = idNumberRecordMap.get(idNumber);
            if (idRecords != null) {
                records.addAll(idRecords);
            }
        }
        // 通过入院序号查询
        if (StrUtils.isNotEmpty(inHospNo)) {
            List<PatientInHospRecordDO> noRecords = inHospNoRecordMap.get(inHospNo);
            if (noRecords != null) {
                records.addAll(noRecords);
            }
        }
        // 去重返回
        return records.stream().distinct().collect(Collectors.toList());
    }

    /**
     * 构建历史记录状态更新对象
     * @param records 历史记录列表
     * @param status 要设置的状态值
     * @return 需要批量更新的新记录列表
     */
    private List<PatientInHospRecordDO> buildHistoryStatusUpdate(List<PatientInHospRecordDO> records, String status) {
        // A single timestamp is shared by every copy in one call, so rows updated together carry
        // the same update time.
        Date now = new Date();
        return records.stream().map(record -> {
            // Copies are returned instead of changing the records, because the same stored record
            // can be reached from several keys.
            PatientInHospRecordDO update = new PatientInHospRecordDO();
            BeanUtil.copyProperties(record, update);
            update.setStatus(status);
            update.setUpdateTime(DateUtils.of(now));
            return update;
        }).toList();
    }

    /**
     * Inserts one tag record right away and, when no matching library value exists, a library
     * value row as well. For CHECKBOX or RADIO an existing value under tagLibId with the same text
     * is reused. Every other type always gets a new random library id. Both rows share that id.
     */
    private void addTagOperateStatsRecordAndTagLibRecord(String tagLibId, String tagLibAttr, String tagLibClassCode, String tagLibType, String tagLibRecordValue, String patientId,String tagLibRecordType) {
        TagOperateStatsRecordDO tosrdo = new TagOperateStatsRecordDO();
        TagLibRecordDO tlrdo = new TagLibRecordDO();
        if (tagLibType.equals("CHECKBOX") || tagLibType.equals("RADIO")) {
            List<TagLibRecordDO> tagLibRecordDOList = tagLibRecordMapper.selectByCode(tagLibId);
            if (tagLibRecordDOList != null && tagLibRecordDOList.size() > 0) {
                // Takes the first library value whose text equals the tag value. getFirst yields
                // null when nothing matches, so the empty library object is kept.
                TagLibRecordDO tagLibRecordDO = CollUtil.getFirst(tagLibRecordDOList.stream().filter(p -> p.getValue().equals(tagLibRecordValue)).collect(Collectors.toList()));
                if (Objects.nonNull(tagLibRecordDO)) {
                    tlrdo = tagLibRecordDO;
                }
            }
        }

        tosrdo.setSceneId(null);
        tosrdo.setId(null);
        tosrdo.setTagLibId(tagLibId);
        tosrdo.setTagLibAttr(tagLibAttr);
        tosrdo.setTagLibClassCode(tagLibClassCode);
        tosrdo.setTagLibType(tagLibType);
        // A null id means no library value was reused, so a new id is generated and is also used
        // for the library row below.
        if (Objects.isNull(tlrdo.getId())) {
            tosrdo.setTagLibRecordId(IdUtil.fastSimpleUUID());
        } else {
            tosrdo.setTagLibRecordId(tlrdo.getId());
        }
        tosrdo.setTagLibRecordValue(tagLibRecordValue);
        tosrdo.setPatientId(patientId);
        // New tag records start active with status 1. Retiring one sets status 0.
        tosrdo.setStatus(1);
        tosrdo.setCreateTime(DateUtils.of(new Date()));
        tosrdo.setCreator("a8a2e2be79784c31a5f6841dc2784da4");
        tosrdo.setUpdater("a8a2e2be79784c31a5f6841dc2784da4");
        tosrdo.setUpdateTime(DateUtils.of(new Date()));
        // Written immediately, unlike the DATE_TIME records built by addTagOperateStatsRecord for
        // batch insert.
        tagOperateStatsRecordMapper.insert(tosrdo);

        // Only a newly generated value is stored. Its parentCode ties it to tagLibId, and its id
        // equals the tag record's tagLibRecordId.
        if (Objects.isNull(tlrdo.getId())) {
            // 标签库记录不存在时新增一条
            tlrdo.setId(tosrdo.getTagLibRecordId());
            tlrdo.setParentCode(tagLibId);
            tlrdo.setValue(tagLibRecordValue);
            tlrdo.setType(tagLibRecordType);
            tlrdo.setStatus("1");
            tlrdo.setSorted(0);
            tagLibRecordMapper.insert(tlrdo);
        }
    }

    /**
     * 将数据库字段名转换为驼峰命名法
     *
     * @param columnName 数据库字段名，支持下划线分隔、空格分隔、连字符分隔
     * @return 转换后的驼峰命名字符串
     */
    private static String columnToCamelCase(String columnName) {
        // Splits on underscore, whitespace or hyphen. PAT_INDEX_NO becomes patIndexNo: the first
        // piece is lowercased, and every later piece gets an uppercase first letter followed by
        // lowercase.
        String[] split = columnName.split("_|\\s|-");
        // Every piece must be non-empty. A leading or doubled separator produces an empty piece,
        // and charAt(0) then throws. Trailing separators are dropped by split and are harmless.
        if (split.length > 0) {
            StringBuilder camelCaseName = new StringBuilder();
            for (int i = 0; i < split.length; i++) {
                String d = split[i];
                if (i > 0) {
                    camelCaseName.append(Character.toUpperCase(d.charAt(0)));  // 首字母大写
                } else {
                    camelCaseName.append(Character.toLowerCase(d.charAt(0)));  // 第一个字母小写
                }
                String d2 = d.substring(1);
                for (int i1 = 0; i1 < d2.length(); i1++) {
                    camelCaseName.append(Character.toLowerCase(d2.charAt(i1)));  // 其余字母小写
                }
            }
            return camelCaseName.toString();
        }
        return columnName;
    }

    /**
     * 获取信息同步数据配置列表
     *
     * @param dbColumnList 数据库列名列表
     * @return 信息同步数据配置列表，包含数据同步所需的配置信息
     */
    private List<InfoSynDataConf> getInfoSynDataConfs(List<String> dbColumnList) {
        // One config per column, all sharing the same fixed id and the same single match entry.
        // Only the entity attribute, the camel-case local column and the interface column change
        // from column to column.
        List<InfoSynDataConf> infoSynDataConfList = new ArrayList<>();
        for (int i = 0; i < dbColumnList.size(); i++) {
            InfoSynDataConf infoSynDataConf = new InfoSynDataConf();
            infoSynDataConf.setId("9f03e276-27d6-485b-9402-5fc191fc0d00");
            infoSynDataConf.setInterfaceType("mq");
            infoSynDataConf.setInitDataId(11);
            infoSynDataConf.setSynType(InfoSynType.INPATIENT);
            infoSynDataConf.setEntityAttribute(dbColumnList.get(i));
            infoSynDataConf.setEntityDesc("级别");
            // The local column is the camel-case form of the name, while the interface column
            // keeps the raw upper-case name used by the callers' switch statements.
            infoSynDataConf.setLocalColumn(columnToCamelCase(dbColumnList.get(i)));
            infoSynDataConf.setLocalColumnType("STRING");
            infoSynDataConf.setInterfaceColumn(dbColumnList.get(i));
            infoSynDataConf.setInterfaceColumnType("STRING");
            infoSynDataConf.setInterfaceColumnDateFormat(null);
            infoSynDataConf.setIsDefault(1);
            // Each column is marked as having the default value 999, with synchronisation method
            // 0.
            infoSynDataConf.setDefaultValue("999");
            infoSynDataConf.setSeq(11);
            infoSynDataConf.setSynMethod(0);
            infoSynDataConf.setIsFilterSpecialCharactor(0);
            List<InfoSynDataMatchConf> infoSynDataMatchConfList = new ArrayList<>();
            // A single value match, from 一级 to 1, is attached to every column alike.
            InfoSynDataMatchConf infoSynDataMatchConf = new InfoSynDataMatchConf();
            infoSynDataMatchConf.setId("2f230740-ebfd-4eba-bf4a-5b903b05e388");
            infoSynDataMatchConf.setSynDataId("9f03e276-27d6-485b-9402-5fc191fc0d00");
            infoSynDataMatchConf.setEntityAttribute(dbColumnList.get(i));
            infoSynDataMatchConf.setEntityDesc("级别");
            infoSynDataMatchConf.setInterfaceData("一级");
            infoSynDataMatchConf.setLocalData("1");
            infoSynDataMatchConfList.add(infoSynDataMatchConf);
            infoSynDataConf.setMatchConfs(infoSynDataMatchConfList);
            infoSynDataConfList.add(infoSynDataConf);
        }
        return infoSynDataConfList;
    }

    /**
     * 将MyRecord对象转换为PatientInHospRecordDO对象
     *
     * @param record MyRecord对象，包含患者住院信息
     * @return PatientInHospRecordDO对象，转换后的患者住院记录实体
     */
    private PatientInHospRecordDO convertToPatientInHospRecordDO(MyRecord<String, Object> record) {
        // Maps an in-hospital record onto the entity. CURR_WARD_CODE fills wardCode, the bed index
        // number comes from the admission columns, and bed code and name come from the current
        // columns. Discharge method and outcome are included because the blacklist check reads
        // them.
        PatientInHospRecordDO PatientInHospRecordDO = new PatientInHospRecordDO();
        for (String key : record.keySet()) {
            switch (key) {
                case "PAT_INDEX_NO":
                    PatientInHospRecordDO.setPatIndexNo(record.getStr(key));
                    break;
                case "ID_NUMBER":
                    PatientInHospRecordDO.setIdNumber(record.getStr(key));
                    break;
                case "PAT_NAME":
                    PatientInHospRecordDO.setPatName(record.getStr(key));
                    break;
                case "PAT_STATUS_CODE":
                    PatientInHospRecordDO.setPatStatusCode(record.getStr(key));
                    break;
                case "PAT_STATUS_NAME":
                    PatientInHospRecordDO.setPatStatusName(record.getStr(key));
                    break;
                case "INHOSP_NO":
                    PatientInHospRecordDO.setInHospNo(record.getStr(key));
                    break;
                case "INHOSP_INDEX_NO":
                    PatientInHospRecordDO.setInHospIndexNo(record.getStr(key));
                    break;
                case "ADMIT_DATE":
                    // Dates go through Hutool Convert without trimming, so their format is left to
                    // Convert.toDate.
                    PatientInHospRecordDO.setAdmitDate(Convert.toDate(record.getStr(key)));
                    break;
                case "CURR_WARD_CODE":
                    PatientInHospRecordDO.setWardCode(record.getStr(key));
                    break;
                case "ADMIT_BED_INDEX_NO":
                    PatientInHospRecordDO.setBedIndexNo(record.getStr(key));
                    break;
                case "CURR_BED_CODE":
                    PatientInHospRecordDO.setBedCode(record.getStr(key));
                    break;
                case "CURR_BED_NAME":
                    PatientInHospRecordDO.setBedName(record.getStr(key));
                    break;
                case "ADMIT_DIAG_NAME":
                    PatientInHospRecordDO.setAdmitDiagName(record.getStr(key));
                    break;
                case "DISCHARGE_DATE":
                    PatientInHospRecordDO.setDischargeDate(Convert.toDate(record.getStr(key)));
                    break;
                case "DISCHARGE_DIAG_NAME":
                    PatientInHospRecordDO.setDischargeDiagName(record.getStr(key));
                    break;
                case "DISCHARGE_METHOD_CODE":
                    PatientInHospRecordDO.setDischargeMethodCode(record.getStr(key));
                    break;
                case "DISCHARGE_METHOD_NAME":
                    PatientInHospRecordDO.setDischargeMethodName(record.getStr(key));
                    break;
                case "OUTCOME":
                    PatientInHospRecordDO.setOutcome(record.getStr(key));
                    break;
                case "PHONE_NO":
                    PatientInHospRecordDO.setPhoneNo(record.getStr(key));
                    break;
            }
        }
        return PatientInHospRecordDO;
    }

    /**
     * 创建记录列表
     *
     * @param res          待解析的XML格式字符串
     * @param dbColumnList 数据库列名列表
     * @param dbDetailList 数据库详细信息列表
     * @return 返回解析得到的记录列表
     */
    private List<MyRecord<String, Object>> createRecordList(String res, List<String> dbColumnList, List<InfoSynBaseDetails> dbDetailList) {
        // Builds an in-memory base config for the parser: id 4, DEPT type, interface type mq,
        // local table DEPTS and no scheduled job. The given details, such as the RecipeDataInfo
        // XPath, are attached to it.
        InfoSynBaseConf baseConf = new InfoSynBaseConf();
        baseConf.setId(4);
        baseConf.setSynType(InfoSynType.DEPT);
        baseConf.setInterfaceType("mq");
        baseConf.setLocalTableName("DEPTS");
        baseConf.setIsUseJob(0);
        baseConf.setDetails(dbDetailList);

        InfoSynConfig.InfoSynConfigBuilder infoSynConfig = InfoSynConfig.builder().baseConf(baseConf);
        infoSynConfig.dataConfList(this.getInfoSynDataConfs(dbColumnList));
        // The reply is parsed as mq_xml with the converted config. The callers' switches read
        // upper-case column names, so each record is expected to be keyed by them.
        List<MyRecord<String, Object>> recordList = ResponseDataReadUtil.getRecords(res, "mq_xml", InfoSynConvert.getInstance().convertInfoSynConfigToDbConfigDto2(infoSynConfig.build()), null, null);
        return recordList;
    }

    /**
     * 添加标签操作统计记录
     * 此方法用于创建一个新的标签操作统计记录，用于记录标签库的操作情况
     *
     * @param tagLibId       标签库ID，用于标识操作的标签库
     * @param tagLibRecordValue   标签库记录的值，用于描述操作的具体内容
     * @param patientId      患者ID，用于标识操作的患者
     * @return 返回一个创建好的TagOperateStatsRecordDO对象，包含了操作的详细信息
     */
    private TagOperateStatsRecordDO addTagOperateStatsRecord(String tagLibId, String tagLibRecordValue, String patientId) {
        // Only builds the tag record and does not save it, so callers can batch inserts after
        // updates. Type, class and attribute are fixed for date tags, and each call gets a new
        // random library record id without a library value row.
        TagOperateStatsRecordDO tosrdo = new TagOperateStatsRecordDO();
        tosrdo.setSceneId(null);
        tosrdo.setId(null);
        tosrdo.setTagLibId(tagLibId);
        tosrdo.setTagLibAttr("HOSPITAL");
        tosrdo.setTagLibClassCode("JCBQ");
        tosrdo.setTagLibType("DATE_TIME");
        tosrdo.setTagLibRecordId(IdUtil.fastSimpleUUID());
        tosrdo.setTagLibRecordValue(tagLibRecordValue);
        tosrdo.setPatientId(patientId);
        tosrdo.setStatus(1);
        tosrdo.setCreateTime(DateUtils.of(new Date()));
        tosrdo.setCreator("a8a2e2be79784c31a5f6841dc2784da4");
        tosrdo.setUpdater("a8a2e2be79784c31a5f6841dc2784da4");
        tosrdo.setUpdateTime(DateUtils.of(new Date()));
        return tosrdo;
    }

    /**
     * 校验 ID 号是否为有效的患者标识
     * 
     * 判断规则：
     * 1. 非空且不为空字符串
     * 2. 不为 "-"（默认值）
     *
     * @param idNumber ID 号
     * @return true：有效的真实标识；false：无效值（空或"-"）
     */
    private boolean isValidPatientIdNumber(String idNumber) {
        // "-" and empty values are rejected, so for example "-" gives false and "A1" gives true.
        // Matching code uses this to keep placeholder IDs from linking unrelated patients.
        return StrUtils.isNotEmpty(idNumber) && !"-".equals(idNumber);
    }

}
