/*
 * Builds monthly per-team education statistics from ward mappings, in-hospital records and
 * material push records, stores them one row per team and month, and reads them back either per
 * month or summed by quarter or year. syncTeamEducationStats turns a date range into month keys
 * and runs them in batches of two on a three-thread pool, spaced two minutes apart. Each month
 * goes through processSingleMonth, which calls getTeamEducationStats and then deletes and
 * reinserts that month's rows for the returned teams. getTeamEducationStats loads and trims
 * records and hands one task per team to getEducationStatsData. queryTeamEducationStatsFromTable
 * reads stored rows and, for a quarter or year type, combines them through aggregateRecords and
 * buildGroupKey.
 */
package np.edc.receive.common.service.education;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.google.common.collect.Lists;

import jakarta.annotation.Resource;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.edc.core.util.MultiThreadExecutor;
import np.edc.receive.common.dal.dataobject.microprogram.EducationWardRefDO;
import np.edc.receive.common.dal.dataobject.microprogram.PatientsWxMaterialRecordDO;
import np.edc.receive.common.dal.dataobject.microprogram.TeamDO;
import np.edc.receive.common.dal.dataobject.microprogram.TeamEducationStatsRecordDO;
import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.edc.receive.common.dal.mysql.microprogram.EducationWardRefMapper;
import np.edc.receive.common.dal.mysql.microprogram.PatientsWxMaterialRecordMapper;
import np.edc.receive.common.dal.mysql.microprogram.TeamEducationStatsRecordMapper;
import np.edc.receive.common.dal.mysql.microprogram.TeamMapper;
import np.edc.receive.common.dal.mysql.patient.PatientInHospRecordMapper;
import np.edc.receive.controller.admin.education.vo.EducationWardRefVO;
import np.edc.receive.controller.admin.education.vo.PatientMaterialRecordParamVO;
import np.framework.common.util.date.DateUtils;
import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.microProgram.dto.req.EducationStatsReqDTO;
import np.module.base.api.microProgram.dto.resp.EducationStatsRespDTO;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 宣教统计服务
 */
@Service
public class EducationStatsService {

    /**
     * 日志
     */
    private static final Logger log = LoggerFactory.getLogger(EducationStatsService.class);

    /**
     * 宣教病区对应表
     */
    @Resource
    private EducationWardRefMapper educationWardRefMapper;

    /**
     * 住院记录
     */
    @Resource
    private PatientInHospRecordMapper patientInHospRecordMapper;

    /**
     * 科室宣教材料推送
     */
    @Resource
    private PatientsWxMaterialRecordMapper patientsWxMaterialRecordMapper;

    /**
     * 科室
     */
    @Resource
    private TeamMapper teamMapper;

    /**
     * 科室宣教统计表
     */
    @Resource
    private TeamEducationStatsRecordMapper teamEducationStatsRecordMapper;

    /**
     * 同步科室宣教统计数据
     *
     * @param reqDTO 请求参数
     * @return 同步结果列表
     */
    public List<EducationStatsRespDTO> syncTeamEducationStats(EducationStatsReqDTO reqDTO) {
        log.info("syncTeamEducationStats 开始执行, reqDTO: {}", reqDTO);

        // 记录开始时间用于性能分析
        LocalDateTime startTime = LocalDateTime.now();

        // Only the fallback branch below uses this instant, to build the default twelve-month
        // window.
        LocalDateTime now = LocalDateTime.now();
        // The yyyy-MM keys built with this pattern are what processSingleMonth parses and what is
        // stored in the statsMonth column.
        DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM");

        List<String> statsMonths = new ArrayList<>();

        // Both bounds must be present to use the request range; a null request or a single bound
        // falls back to the default window.
        if (reqDTO != null && StringUtil.isNotEmpty(reqDTO.getStartTime()) && StringUtil.isNotEmpty(reqDTO.getEndTime())) {
            LocalDateTime start = DateUtils.parseDate(reqDTO.getStartTime(), "yyyy-MM-dd");
            LocalDateTime end = DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd");
            // Snapping to the first day of the start month includes that month even when the start
            // day is late. For example, a start on the 15th of month M and an end on the 10th of
            // month M+2 yields M, M+1 and M+2, because each first day is not after the end.
            LocalDateTime current = start.withDayOfMonth(1);

            // If the end falls before the first day of the start month, no month is added. The
            // batch list is then empty, the futures complete at once and an empty list is
            // returned.
            while (!current.isAfter(end)) {
                statsMonths.add(current.format(formatter));
                current = current.plusMonths(1);
            }
            log.info("syncTeamEducationStats 使用入参时间范围: {} ~ {}, 共 {} 个月",
                    reqDTO.getStartTime(), reqDTO.getEndTime(), statsMonths.size());
        } else {
            // Counting i down from 11 to 0 lists the months oldest first, ending with the current
            // month, for exactly 12 entries.
            for (int i = 11; i >= 0; i--) {
                LocalDateTime month = now.minusMonths(i);
                statsMonths.add(month.format(formatter));
            }
            log.info("syncTeamEducationStats 使用默认最近12个月");
        }

        // 限制最大处理月份数为12个月
        if (statsMonths.size() > 12) {
            log.warn("syncTeamEducationStats 时间范围过大({}个月)，自动截取最近12个月", statsMonths.size());
            // The list is in ascending order, so the tail holds the most recent months. For
            // example, 15 months keep indices 3 to 14.
            statsMonths = statsMonths.subList(statsMonths.size() - 12, statsMonths.size());
        }

        // 自定义线程池
        ExecutorService executor = Executors.newFixedThreadPool(3,
                r -> {
                    Thread t = new Thread(r, "StatsSync-Thread-" + System.currentTimeMillis());
                    t.setDaemon(true);
                    return t;
                });

        // A copy-on-write list is used because worker threads call addAll on it concurrently
        // through processSingleMonth.
        List<EducationStatsRespDTO> allResult = new CopyOnWriteArrayList<>();

        // 定义批次间隔时间（毫秒）
        final long BATCH_INTERVAL_MS = 2 * 60 * 1000;

        try {
            // Splits the months into runs of two. Twelve months give six batches, and an odd count
            // leaves a single-month last batch.
            List<List<String>> batches = Lists.partition(statsMonths, 2);
            List<CompletableFuture<Void>> futures = new ArrayList<>();

            log.info("syncTeamEducationStats 共 {} 个月，分成 {} 批处理，每批 {} 个月，批次间隔 {}ms",
                    statsMonths.size(), batches.size(), 2, BATCH_INTERVAL_MS);

            // Each batch is submitted asynchronously, then the calling thread sleeps before
            // submitting the next. Six batches therefore hold the caller for at least five
            // intervals (ten minutes) before it starts waiting on the futures. Batches overlap
            // only when one runs longer than the interval.
            for (int i = 0; i < batches.size(); i++) {
                List<String> batch = batches.get(i);
                // Copies the loop index into an effectively final variable so the lambda can log
                // it.
                int batchIndex = i;
                CompletableFuture<Void> future = CompletableFuture.runAsync(() -> {
                    log.info("syncTeamEducationStats 开始处理批次 {}，包含月份: {}", batchIndex, batch);
                    LocalDateTime batchStart = LocalDateTime.now();
                    // Months in one batch run one after another on the same pool thread.
                    // processSingleMonth catches its own exceptions, so a failing month neither
                    // stops the rest of the batch nor fails the future.
                    for (String statsMonth : batch) {
                        processSingleMonth(statsMonth, allResult);
                    }
                    long batchElapsed = Duration.between(batchStart, LocalDateTime.now()).toMillis();
                    log.info("syncTeamEducationStats 批次 {} 处理完成，耗时: {}ms", batchIndex, batchElapsed);
                }, executor);

                futures.add(future);

                // 批次之间增加间隔
                if (i < batches.size() - 1) {
                    try {
                        Thread.sleep(BATCH_INTERVAL_MS);
                        // This message is logged after the sleep has finished, not before.
                        log.info("syncTeamEducationStats 批次 {} 完成后等待 {}ms", batchIndex, BATCH_INTERVAL_MS);
                    } catch (InterruptedException e) {
                        // Restoring the interrupt flag makes each later Thread.sleep in this loop
                        // throw at once, so the remaining batches are submitted without a pause.
                        Thread.currentThread().interrupt();
                        log.warn("syncTeamEducationStats 批次间隔等待被中断");
                    }
                }
            }

            // Blocks until every batch finishes or 30 minutes pass. A timeout or a batch failure
            // surfaces here and is rethrown below as a RuntimeException, so partial results are
            // not returned in that case.
            CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]))
                    .get(30, TimeUnit.MINUTES);

            log.info("syncTeamEducationStats 所有批次处理完成");

        } catch (Exception e) {
            log.error("syncTeamEducationStats 执行异常: {}", e.getMessage(), e);
            throw new RuntimeException("同步统计执行失败: " + e.getMessage(), e);
        } finally {
            // shutdown stops new submissions but lets running tasks finish. It does not wait for
            // them, which matters only when the wait above ended early.
            executor.shutdown();
        }

        // 记录结束时间用于性能分析
        LocalDateTime endTime = LocalDateTime.now();
        long elapsedMs = java.time.Duration.between(startTime, endTime).toMillis();

        log.info("syncTeamEducationStats 执行完成, 总耗时: {}ms, 结果数量: {}", elapsedMs, allResult.size());

        // Returns a plain-list snapshot. Its order follows when months finished, not calendar
        // order.
        return new ArrayList<>(allResult);
    }

    /**
     * 处理单个月份的同步逻辑
     *
     * @param statsMonth    统计月份
     * @param allResult     结果收集列表
     */
    private void processSingleMonth(String statsMonth, List<EducationStatsRespDTO> allResult) {
        try {
            // statsMonth is yyyy-MM, so appending the first day and midnight gives the month's
            // first instant.
            String monthStartStr = statsMonth + "-01";
            LocalDateTime monthStartTime = LocalDateTime.parse(monthStartStr + " 00:00:00",
                    DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
            // Adding a month and stepping back a day lands on the month's last day. For example,
            // February in a non-leap year goes from the 1st to March 1st and back to the 28th.
            LocalDateTime monthEndTime = monthStartTime.plusMonths(1).minusDays(1)
                    .withHour(23).withMinute(59).withSecond(59);

            // Only day strings are passed. getTeamEducationStats parses them again and extends the
            // end to 23:59:59 itself.
            EducationStatsReqDTO monthReqDTO = new EducationStatsReqDTO();
            DateTimeFormatter dtf = DateTimeFormatter.ofPattern("yyyy-MM-dd");
            monthReqDTO.setStartTime(monthStartTime.format(dtf));
            monthReqDTO.setEndTime(monthEndTime.format(dtf));

            // An empty result means there is no ward mapping or no stay in this month. The method
            // returns before the delete, so previously stored rows for the month stay as they
            // were.
            List<EducationStatsRespDTO> stats = getTeamEducationStats(monthReqDTO);

            if (stats.isEmpty()) {
                log.info("processSingleMonth 月份 {} 无统计数据", statsMonth);
                return;
            }

            // 按月份和科室先删除已有统计记录
            List<String> teamIds = stats.stream().map(EducationStatsRespDTO::getTeamId).filter(java.util.Objects::nonNull).distinct().toList();
            // Deleting before inserting means re-running a month replaces its rows for these teams
            // instead of duplicating them.
            teamEducationStatsRecordMapper.delete(new LambdaQueryWrapper<TeamEducationStatsRecordDO>()
                    .eq(TeamEducationStatsRecordDO::getStatsMonth, statsMonth)
                    .in(TeamEducationStatsRecordDO::getTeamId, teamIds));

            // 批量保存
            List<TeamEducationStatsRecordDO> recordsToSave = new ArrayList<>();
            for (EducationStatsRespDTO respDTO : stats) {
                log.info("processSingleMonth 月份 {} 准备保存: teamId={}, teamName={}, newPatientNum={}, pushPatientNum={}, senNum={}, readNum={}",
                        statsMonth, respDTO.getTeamId(), respDTO.getTeamName(),
                        respDTO.getNewPatientNum(), respDTO.getPushPatientNum(),
                        respDTO.getSenNum(), respDTO.getReadNum());

                TeamEducationStatsRecordDO tesrdo = new TeamEducationStatsRecordDO();
                // A fresh random id is generated on every run. Rows are matched for replacement by
                // month and team, not by id.
                tesrdo.setId(IdUtil.fastSimpleUUID());
                tesrdo.setTeamId(respDTO.getTeamId());
                tesrdo.setTeamName(respDTO.getTeamName());
                tesrdo.setNewPatientNum(respDTO.getNewPatientNum());
                tesrdo.setPushPatientNum(respDTO.getPushPatientNum());
                // Rates that were left null because the denominator was zero stay null.
                // BigDecimal.valueOf goes through the double's decimal string, so a value like
                // 66.67 is stored as written.
                tesrdo.setEducationRate(respDTO.getEducationRate() != null ? BigDecimal.valueOf(respDTO.getEducationRate()) : null);
                tesrdo.setSenNum(respDTO.getSenNum());
                tesrdo.setReadNum(respDTO.getReadNum());
                tesrdo.setReadRate(respDTO.getReadRate() != null ? BigDecimal.valueOf(respDTO.getReadRate()) : null);
                tesrdo.setStatsMonth(statsMonth);
                tesrdo.setValidFlag(1);
                recordsToSave.add(tesrdo);
            }

            if (!recordsToSave.isEmpty()) {
                teamEducationStatsRecordMapper.insertBatch(recordsToSave);
                log.info("processSingleMonth 月份 {} 先删后插, 新增 {} 条记录", statsMonth, recordsToSave.size());
            }

            // 收集结果
            allResult.addAll(stats);
            log.info("processSingleMonth 月份 {} 处理完成, 结果 {} 条", statsMonth, stats.size());

        } catch (Exception e) {
            // Any exception in this month is logged with a searchable tag and swallowed, which
            // lets other months in the batch continue.
            log.error("[STATS_MONTH_FAILED] processSingleMonth 月份 {} 处理失败，跳过: {}",
                    statsMonth, e.getMessage(), e);
        }
    }

    /**
     * 获取科室宣教统计数据
     *
     * @param reqDTO 请求参数
     * @return 科室宣教统计数据列表
     */
    public List<EducationStatsRespDTO> getTeamEducationStats(EducationStatsReqDTO reqDTO) {
        LocalDateTime start = LocalDateTime.now();
        log.info("getTeamEducationStats 开始执行");

        // 阶段1：时间范围准备
        LocalDateTime startTime;
        // reqDTO is dereferenced without a null check here, so callers must pass a non-null
        // request.
        if (StringUtil.isNotEmpty(reqDTO.getStartTime())) {
            startTime = DateUtils.parseDate(reqDTO.getStartTime(), "yyyy-MM-dd");
        } else {
            startTime = null;
        }
        LocalDateTime endTime;
        if (StringUtil.isNotEmpty(reqDTO.getEndTime())) {
            LocalDateTime endTimeTemp = DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd");
            // Widening the end to 23:59:59 of the given day makes the whole end day fall inside
            // the le comparisons below.
            endTime = DateUtils.of(DateUtils.buildTime(endTimeTemp.getYear(), endTimeTemp.getMonthValue(),
                    endTimeTemp.getDayOfMonth(), 23, 59, 59));
        } else {
            endTime = null;
        }

        // 处理 startTime/endTime 为 null 的情况
        if (startTime == null || endTime == null) {
            return new ArrayList<>();
        }
        log.info("getTeamEducationStats 阶段1完成, startTime={}, endTime={}", startTime, endTime);

        // 阶段2：查询宣教病区对应关系
        List<EducationWardRefDO> educationWardRefDOS = educationWardRefMapper.listByParam(
                EducationWardRefVO.builder().build());
        log.info("getTeamEducationStats 阶2: educationWardRefDOS.size={}", educationWardRefDOS.size());

        // The set removes ward codes shared by several teams, so each ward is queried once. The
        // map keeps team id to ward codes, and the same ward may appear under more than one team.
        Set<String> wardCodeIdList = new HashSet<>();
        Map<String, List<String>> wardCodeMap = new HashMap<>();

        for (EducationWardRefDO ewrdo : educationWardRefDOS) {
            wardCodeIdList.add(ewrdo.getWardCode());
            if (!wardCodeMap.containsKey(ewrdo.getTeamId())) {
                wardCodeMap.put(ewrdo.getTeamId(), new ArrayList<>());
            }
            wardCodeMap.get(ewrdo.getTeamId()).add(ewrdo.getWardCode());
        }

        log.info("getTeamEducationStats 阶段2完成, wardCodeIdList={}, wardCodeMap.keySet={}",
                wardCodeIdList, wardCodeMap.keySet());

        if (wardCodeIdList == null || wardCodeIdList.isEmpty()) {
            return new ArrayList<>();
        }

        // 阶段3：批量count查询，如果总数为0则跳过后续逻辑
        List<String> wardCodeIdListForCount = new ArrayList<>(wardCodeIdList);
        // Wards are processed five at a time using ceiling division. For example, 12 wards give
        // (12+4)/5 = 3 batches of 5, 5 and 2.
        int batchSize = 5;
        int batchCount = (wardCodeIdListForCount.size() + batchSize - 1) / batchSize;
        long totalAdmitCount = 0;
        long totalDischargeCount = 0;
        for (int batchIdx = 0; batchIdx < batchCount; batchIdx++) {
            int fromIndex = batchIdx * batchSize;
            int toIndex = Math.min(fromIndex + batchSize, wardCodeIdListForCount.size());
            List<String> batchWardCodes = wardCodeIdListForCount.subList(fromIndex, toIndex);
            // A failing batch is logged and skipped, so the totals then cover only the batches
            // that succeeded.
            try {
                Long admitCount = patientInHospRecordMapper.selectCount(
                        new LambdaQueryWrapper<PatientInHospRecordDO>()
                                .in(PatientInHospRecordDO::getWardCode, batchWardCodes)
                                .ge(PatientInHospRecordDO::getAdmitDate, startTime)
                                .le(PatientInHospRecordDO::getAdmitDate, endTime));
                // Stays discharged in the range are counted as well as stays admitted in it,
                // because both kinds are loaded below.
                Long dischargeCount = patientInHospRecordMapper.selectCount(
                        new LambdaQueryWrapper<PatientInHospRecordDO>()
                                .in(PatientInHospRecordDO::getWardCode, batchWardCodes)
                                .ge(PatientInHospRecordDO::getDischargeDate, startTime)
                                .le(PatientInHospRecordDO::getDischargeDate, endTime));
                // A null count is treated as zero.
                totalAdmitCount += (admitCount != null ? admitCount : 0);
                totalDischargeCount += (dischargeCount != null ? dischargeCount : 0);
            } catch (Exception e) {
                log.error("阶段3-count: 批次 {}/{} 查询失败, 病区={}, 错误: {}", batchIdx + 1, batchCount, batchWardCodes, e.getMessage());
            }
        }
        log.info("getTeamEducationStats 阶段3-count检查: admitCount={}, dischargeCount={}", totalAdmitCount, totalDischargeCount);
        // This cheap count check skips the full record load when the range has neither admissions
        // nor discharges in the mapped wards.
        if (totalAdmitCount == 0 && totalDischargeCount == 0) {
            log.info("getTeamEducationStats 时间范围 {}~{} 无住院记录，跳过", startTime, endTime);
            return new ArrayList<>();
        }

        // 阶段3b：在有住院记录时查询完整数据（分批查询，每批最多5个病区，使用in子句）
        LocalDateTime stage3bStart = LocalDateTime.now();
        // Keying by record id merges stays that match both the admit and the discharge ranges. The
        // linked map keeps first-seen order.
        Map<String, PatientInHospRecordDO> wardRecordsMap = new LinkedHashMap<>();
        List<String> allWardCodes = new ArrayList<>(wardCodeIdList);
        batchSize = 5;
        batchCount = (allWardCodes.size() + batchSize - 1) / batchSize;
        for (int batchIdx = 0; batchIdx < batchCount; batchIdx++) {
            int fromIndex = batchIdx * batchSize;
            int toIndex = Math.min(fromIndex + batchSize, allWardCodes.size());
            List<String> batchWardCodes = allWardCodes.subList(fromIndex, toIndex);
            try {
                // Only the listed columns are selected, so other fields on these objects are null
                // and must not be relied on downstream.
                List<PatientInHospRecordDO> admitRecords = patientInHospRecordMapper.selectList(
                        new LambdaQueryWrapper<PatientInHospRecordDO>()
                                .select(PatientInHospRecordDO::getId, PatientInHospRecordDO::getPatientId,
                                        PatientInHospRecordDO::getInHospNo, PatientInHospRecordDO::getWardCode,
                                        PatientInHospRecordDO::getAdmitDate, PatientInHospRecordDO::getDischargeDate,
                                        PatientInHospRecordDO::getCreateTime)
                                .in(PatientInHospRecordDO::getWardCode, batchWardCodes)
                                .ge(PatientInHospRecordDO::getAdmitDate, startTime)
                                .le(PatientInHospRecordDO::getAdmitDate, endTime));
                for (PatientInHospRecordDO record : admitRecords) {
                    // Admission matches are stored first. Discharge matches use putIfAbsent and
                    // are added only for ids not already present.
                    wardRecordsMap.put(record.getId(), record);
                }
                List<PatientInHospRecordDO> dischargeRecords = patientInHospRecordMapper.selectList(
                        new LambdaQueryWrapper<PatientInHospRecordDO>()
                                .select(PatientInHospRecordDO::getId, PatientInHospRecordDO::getPatientId,
                                        PatientInHospRecordDO::getInHospNo, PatientInHospRecordDO::getWardCode,
                                        PatientInHospRecordDO::getAdmitDate, PatientInHospRecordDO::getDischargeDate,
                                        PatientInHospRecordDO::getCreateTime)
                                .in(PatientInHospRecordDO::getWardCode, batchWardCodes)
                                .ge(PatientInHospRecordDO::getDischargeDate, startTime)
                                .le(PatientInHospRecordDO::getDischargeDate, endTime));
                for (PatientInHospRecordDO record : dischargeRecords) {
                    wardRecordsMap.putIfAbsent(record.getId(), record);
                }
                log.info("阶段3b: 批次 {}/{} 完成, 病区={}, admitRecords={}, dischargeRecords={}, 累计去重记录={}",
                        batchIdx + 1, batchCount, batchWardCodes, admitRecords.size(), dischargeRecords.size(), wardRecordsMap.size());
            } catch (Exception e) {
                log.error("阶段3b: 批次 {}/{} 查询失败, 病区={}, 错误: {}", batchIdx + 1, batchCount, batchWardCodes, e.getMessage(), e);
            }
        }
        List<PatientInHospRecordDO> recordDOS = new ArrayList<>(wardRecordsMap.values());
        log.info("阶段3-住院记录查询完成, 病区数: {}, 去重后总记录: {}, 耗时: {}ms",
                wardCodeIdList.size(), recordDOS.size(), Duration.between(stage3bStart, LocalDateTime.now()).toMillis());

        // Records are regrouped by ward so the next step can reduce each ward's stays separately.
        Map<String, List<PatientInHospRecordDO>> wardHospRecordDOMap = recordDOS.stream()
                .collect(Collectors.groupingBy(PatientInHospRecordDO::getWardCode));

        if (wardHospRecordDOMap == null || wardHospRecordDOMap.isEmpty()) {
            return new ArrayList<>();
        }

        // 阶段4：过滤记录得到 resultWardHospRecordDOMap 和 patientIdList
        Set<String> patientIdList = new HashSet<>();
        Map<String, List<PatientInHospRecordDO>> resultWardHospRecordDOMap = new HashMap<>();

        // For each ward, stays are grouped by inHospNo and only the row with the latest createTime
        // is kept. For example, two rows with the same number created at t1 < t2 leave only the t2
        // row.
        for (String wardCode : wardHospRecordDOMap.keySet()) {
            if (wardHospRecordDOMap.containsKey(wardCode) &&
                    wardHospRecordDOMap.get(wardCode) != null &&
                    !wardHospRecordDOMap.get(wardCode).isEmpty()) {
                Map<String, List<PatientInHospRecordDO>> hospRecordMap = wardHospRecordDOMap.get(wardCode).stream()
                        .collect(Collectors.groupingBy(PatientInHospRecordDO::getInHospNo));

                for (String inHospNo : hospRecordMap.keySet()) {
                    List<PatientInHospRecordDO> records = hospRecordMap.get(inHospNo).stream()
                            .sorted(Comparator.comparing(BaseNoLogicDO::getCreateTime).reversed())
                            .toList();

                    if (records != null && records.size() > 0) {
                        PatientInHospRecordDO record = records.get(0);
                        if (StringUtil.isNotEmpty(record.getPatientId())) {
                            patientIdList.add(record.getPatientId());
                        }
                        if (!resultWardHospRecordDOMap.containsKey(record.getWardCode())) {
                            resultWardHospRecordDOMap.put(record.getWardCode(), new ArrayList<>());
                        }
                        // The kept record's ward code equals the outer key because grouping was
                        // done per ward.
                        resultWardHospRecordDOMap.get(record.getWardCode()).add(record);
                    }
                }
            }
        }
        log.info("getTeamEducationStats 阶段4完成, patientIdList.size={}, resultWardHospRecordDOMap.keys={}, " +
                        "resultWardHospRecordDOMap total records={}",
                patientIdList.size(), resultWardHospRecordDOMap.keySet(),
                resultWardHospRecordDOMap.values().stream().mapToInt(List::size).sum());

        // 阶段5：查询材料推送记录，按科室分组
        ArrayList<String> teamIdList = new ArrayList<>(wardCodeMap.keySet());
        List<PatientsWxMaterialRecordDO> materialRecordDOS = patientsWxMaterialRecordMapper.selectListByParam(
                PatientMaterialRecordParamVO.builder()
                        .teamIdList(teamIdList)
                        .sendStartTime(startTime)
                        .sendEndTime(endTime)
                        .queryAllStatus(true)
                        .build());

        // Grouping by team lets each task below take only its own material records.
        Map<String, List<PatientsWxMaterialRecordDO>> materialRecordDOSMap = materialRecordDOS.stream()
                .collect(Collectors.groupingBy(PatientsWxMaterialRecordDO::getTeamId));
        log.info("getTeamEducationStats 阶段5完成, materialRecordDOS.keys={}, 各team材料数={}",
                materialRecordDOSMap.keySet(),
                materialRecordDOSMap.entrySet().stream()
                        .collect(Collectors.toMap(Map.Entry::getKey, e -> e.getValue().size())));

        // 阶段7：批量查询科室信息，构建 Map<teamId, TeamDO>
        List<TeamDO> teamDOS = teamMapper.selectBatchIds(wardCodeMap.keySet().stream().toList());
        Map<String, TeamDO> teamDOMap = teamDOS.stream()
                .collect(Collectors.toMap(TeamDO::getId, teamDO -> teamDO));

        // 阶段8：构建并发任务
        List<Supplier<EducationStatsRespDTO>> tasks = new ArrayList<>();
        for (String dbTeamId : wardCodeMap.keySet()) {
            tasks.add(() -> {
                if (!teamDOMap.containsKey(dbTeamId)) {
                    log.info("getTeamEducationStats 阶段7: teamId={} 不在teamDOMap中，跳过", dbTeamId);
                    return null;
                }

                List<String> teamWardCodeIdList = wardCodeMap.get(dbTeamId);
                List<PatientInHospRecordDO> teamRecordDOS = new ArrayList<>();
                // A ward mapped to two teams contributes its stays to both teams' counts.
                for (String wardCode : teamWardCodeIdList) {
                    if (resultWardHospRecordDOMap.containsKey(wardCode)) {
                        teamRecordDOS.addAll(resultWardHospRecordDOMap.get(wardCode));
                    }
                }
                log.info("getTeamEducationStats 阶段7: teamId={}, teamName={}, teamWardCodes={}, recordDOS.size={}",
                        dbTeamId, teamDOMap.get(dbTeamId).getName(), teamWardCodeIdList, teamRecordDOS.size());

                List<PatientsWxMaterialRecordDO> teamMaterialRecordDOS = new ArrayList<>();
                if (materialRecordDOSMap.containsKey(dbTeamId)) {
                    teamMaterialRecordDOS = materialRecordDOSMap.get(dbTeamId);
                }

                // Materials are keyed by patientIdRef, which getEducationStatsData looks up using
                // each stay's patientId.
                Map<String, List<PatientsWxMaterialRecordDO>> teamMaterialMap = teamMaterialRecordDOS.stream()
                        .collect(Collectors.groupingBy(PatientsWxMaterialRecordDO::getPatientIdRef));

                EducationStatsRespDTO respDTO = getEducationStatsData(teamRecordDOS, teamMaterialMap, startTime, endTime);
                respDTO.setTeamId(teamDOMap.get(dbTeamId).getId());
                respDTO.setTeamName(teamDOMap.get(dbTeamId).getName());

                return respDTO;
            });
        }

        // The suppliers are handed to MultiThreadExecutor. Nulls from skipped teams are removed on
        // the next line.
        List<EducationStatsRespDTO> results = MultiThreadExecutor.executeTasks(tasks);
        List<EducationStatsRespDTO> filteredResults = results.stream().filter(Objects::nonNull).toList();

        // 记录执行完成时间，计算总耗时
        LocalDateTime end = LocalDateTime.now();
        log.info("getTeamEducationStats 执行完成, 总耗时: {}ms", Duration.between(start, end).toMillis());
        return filteredResults;
    }

    /**
     * 从统计表查询已保存的科室宣教统计数据
     * <p>
     * 支持按月份范围查询历史统计数据，如果未传入时间范围则默认查询最近12个月
     * </p>
     *
     * @param reqDTO 请求参数，包含startTime(yyyy-MM-dd格式，取其月份作为起始月份)和endTime(yyyy-MM-dd格式，取其月份作为结束月份)
     * @return 查询到的科室宣教统计数据列表
     */
    public List<EducationStatsRespDTO> queryTeamEducationStatsFromTable(EducationStatsReqDTO reqDTO) {
        log.info("queryTeamEducationStatsFromTable 开始执行");

        LocalDateTime start = LocalDateTime.now();

        // 解析时间范围，转换为统计月份格式
        String startMonth = null;
        String endMonth = null;
        // Only the year and month of each bound are kept; the day is dropped.
        if (StringUtil.isNotEmpty(reqDTO.getStartTime())) {
            startMonth = DateUtils.parseDate(reqDTO.getStartTime(), "yyyy-MM-dd")
                    .format(DateTimeFormatter.ofPattern("yyyy-MM"));
        }
        if (StringUtil.isNotEmpty(reqDTO.getEndTime())) {
            endMonth = DateUtils.parseDate(reqDTO.getEndTime(), "yyyy-MM-dd")
                    .format(DateTimeFormatter.ofPattern("yyyy-MM"));
        }

        // 未传入时间时，默认查询最近12个月
        if (startMonth == null && endMonth == null) {
            LocalDateTime now = LocalDateTime.now();
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern("yyyy-MM");
            endMonth = now.format(formatter);
            startMonth = now.minusMonths(11).format(formatter);
        }

        // 当前端未显式传type但时间范围符合年度/季度维度时，自动推断type
        if (StringUtil.isEmpty(reqDTO.getType()) && startMonth != null && endMonth != null) {
            int startYear = Integer.parseInt(startMonth.substring(0, 4));
            int startMonthValue = Integer.parseInt(startMonth.substring(5, 7));
            int endYear = Integer.parseInt(endMonth.substring(0, 4));
            int endMonthValue = Integer.parseInt(endMonth.substring(5, 7));
            // The span is counted inclusively. For example, months 4 to 6 of one year give 0*12 +
            // 2 + 1 = 3.
            int totalMonths = (endYear - startYear) * 12 + (endMonthValue - startMonthValue) + 1;

            // 12个月且从1月到12月，推断为年度维度
            if (totalMonths == 12 && startMonthValue == 1 && endMonthValue == 12) {
                reqDTO.setType("year");
            }
            // 3个月且为同一季度，推断为季度维度
            else if (totalMonths == 3) {
                // The quarter is computed as (month-1)/3+1, so months 4 to 6 both give quarter 2.
                // Months 3 to 5 give quarters 1 and 2, and no type is set. A three-month span
                // across a year end, such as 11 to 1, gives quarters 4 and 1 and is not inferred
                // either.
                int startQuarter = (startMonthValue - 1) / 3 + 1;
                int endQuarter = (endMonthValue - 1) / 3 + 1;
                if (startQuarter == endQuarter) {
                    reqDTO.setType("quarter");
                }
            }
        }

        // 构建查询条件，按统计月份范围过滤（配合type使用时，按type做周期聚合后返回）
        List<TeamEducationStatsRecordDO> recordDOS = teamEducationStatsRecordMapper.selectList(
                new LambdaQueryWrapperX<TeamEducationStatsRecordDO>()
                        .geIfPresent(TeamEducationStatsRecordDO::getStatsMonth, startMonth)
                        .leIfPresent(TeamEducationStatsRecordDO::getStatsMonth, endMonth)
                        .orderByDesc(TeamEducationStatsRecordDO::getStatsMonth));

        List<EducationStatsRespDTO> result = new ArrayList<>();

        // result is filled in the same order and size as recordDOS. aggregateRecords depends on
        // this to pair each DTO with its month.
        if (recordDOS != null && !recordDOS.isEmpty()) {
            // 遍历DO列表，转换为DTO返回
            for (TeamEducationStatsRecordDO recordDO : recordDOS) {
                EducationStatsRespDTO respDTO = new EducationStatsRespDTO();
                respDTO.setTeamId(recordDO.getTeamId());
                respDTO.setTeamName(recordDO.getTeamName());
                respDTO.setNewPatientNum(recordDO.getNewPatientNum());
                respDTO.setPushPatientNum(recordDO.getPushPatientNum());
                // BigDecimal rates are turned back into doubles, and a null rate stays null.
                respDTO.setEducationRate(recordDO.getEducationRate() != null ? recordDO.getEducationRate().doubleValue() : null);
                respDTO.setSenNum(recordDO.getSenNum());
                respDTO.setReadNum(recordDO.getReadNum());
                respDTO.setReadRate(recordDO.getReadRate() != null ? recordDO.getReadRate().doubleValue() : null);
                result.add(respDTO);
            }
        }

        // 根据type按周期聚合：同一团队+同一周期的月度数据累加
        String type = reqDTO.getType();
        // A null type or "month" returns the per-month rows unchanged. Any other value is
        // aggregated, and buildGroupKey treats every value except "year" as quarterly.
        if (type != null && !type.equalsIgnoreCase("month")) {
            result = aggregateRecords(result, recordDOS, type);
        }

        LocalDateTime end = LocalDateTime.now();
        log.info("queryTeamEducationStatsFromTable 执行完成, 查询结果: {}条, 耗时: {}ms",
                result.size(), Duration.between(start, end).toMillis());
        return result;
    }

    /**
     * 按type维度聚合批量记录，同一团队+同一周期的月度数据累加后重新计算比率
     *
     * @param dtos    当前已转换的DTO列表
     * @param records 原始DO列表（与dtos顺序一致，用于获取statsMonth）
     * @param type    聚合类型：quarter（季度）、year（年度）
     * @return 聚合后的DTO列表
     */
    private List<EducationStatsRespDTO> aggregateRecords(List<EducationStatsRespDTO> dtos,
                                                         List<TeamEducationStatsRecordDO> records,
                                                         String type) {
        // 维护dto -> statsMonth的映射，用于构建分组key
        Map<EducationStatsRespDTO, String> dtoMonthMap = new HashMap<>();
        for (int i = 0; i < dtos.size(); i++) {
            dtoMonthMap.put(dtos.get(i), records.get(i).getStatsMonth());
        }

        // 按 (teamId + 周期) 分组
        Map<String, List<EducationStatsRespDTO>> groupMap = new LinkedHashMap<>();
        for (EducationStatsRespDTO dto : dtos) {
            String statsMonth = dtoMonthMap.get(dto);
            String groupKey = buildGroupKey(dto.getTeamId(), statsMonth, type);
            groupMap.computeIfAbsent(groupKey, k -> new ArrayList<>()).add(dto);
        }

        List<EducationStatsRespDTO> aggregated = new ArrayList<>();
        for (List<EducationStatsRespDTO> group : groupMap.values()) {
            EducationStatsRespDTO aggDto = new EducationStatsRespDTO();
            // The team name is taken from the group's first row, which is its newest month.
            aggDto.setTeamId(group.get(0).getTeamId());
            aggDto.setTeamName(group.get(0).getTeamName());

            // 四个基础字段：按周期内月报累加
            int totalNew = 0, totalPush = 0, totalRes = 0, totalRead = 0;
            for (EducationStatsRespDTO dto : group) {
                totalNew += dto.getNewPatientNum() != null ? dto.getNewPatientNum() : 0;
                totalPush += dto.getPushPatientNum() != null ? dto.getPushPatientNum() : 0;
                totalRes += dto.getSenNum() != null ? dto.getSenNum() : 0;
                totalRead += dto.getReadNum() != null ? dto.getReadNum() : 0;
            }
            aggDto.setNewPatientNum(totalNew);
            aggDto.setPushPatientNum(totalPush);
            aggDto.setSenNum(totalRes);
            aggDto.setReadNum(totalRead);

            // 派生字段：基于周期总量重新计算比率
            if (totalNew > 0) {
                // Gives a percentage with two decimals. For example, push 2 and new 3 give
                // 2*10000.0/3 = 6666.67, rounded to 6667 and divided to 66.67. When there are no
                // new patients, the rate stays null.
                aggDto.setEducationRate(Math.round(totalPush * 10000.0 / totalNew) / 100.0);
            }

            if (totalRes > 0) {
                // Uses the same rounding as above. For example, read 1 of sent 3 gives 3333.33,
                // then 3333, then 33.33. When nothing was sent, the rate stays null.
                aggDto.setReadRate(Math.round(totalRead * 10000.0 / totalRes) / 100.0);
            }

            aggregated.add(aggDto);
        }
        return aggregated;
    }

    /**
     * 构建分组key：团队ID + 季度/年份
     *
     * @param teamId     团队ID
     * @param statsMonth 统计月份（yyyy-MM）
     * @param type       聚合类型
     * @return 分组key
     */
    private String buildGroupKey(String teamId, String statsMonth, String type) {
        // The match is case-insensitive and the key is team id plus the four-digit year. Both
        // branches assume statsMonth is in yyyy-MM form.
        if ("year".equalsIgnoreCase(type)) {
            return teamId + "_" + statsMonth.substring(0, 4);
        } else {
            int month = Integer.parseInt(statsMonth.substring(5, 7));
            // For example, month 08 gives (8-1)/3+1 = 3, so the key ends in "-Q3".
            int quarter = (month - 1) / 3 + 1;
            return teamId + "_" + statsMonth.substring(0, 4) + "-Q" + quarter;
        }
    }

    /**
     * 获取单个科室的宣教统计数据
     *
     * @param recordDOS           住院记录
     * @param materialRecordDOSMap 材料推送记录Map
     * @param startTime           开始时间
     * @param endTime             结束时间
     * @return 宣教统计数据
     */
    private EducationStatsRespDTO getEducationStatsData(List<PatientInHospRecordDO> recordDOS,
                                                       Map<String, List<PatientsWxMaterialRecordDO>> materialRecordDOSMap,
                                                       LocalDateTime startTime, LocalDateTime endTime) {
        EducationStatsRespDTO respDTO = new EducationStatsRespDTO();

        // Counters start at zero, so a team with no stays still returns zero counts and null
        // rates.
        Integer newPatientNum = 0;
        Integer pushPatientNum = 0;
        Map<String, List<PatientInHospRecordDO>> resultRecordDOMap = new HashMap<>();

        log.info("getEducationStatsData 开始, recordDOS.size={}, materialRecordMap.keys={}, startTime={}, endTime={}",
                recordDOS != null ? recordDOS.size() : "null",
                materialRecordDOSMap != null ? materialRecordDOSMap.keySet() : "null",
                startTime, endTime);

        int nullAdmitDateCount = 0;
        int notInRangeCount = 0;

        // The stays here are one per inHospNo per ward. They include stays loaded only because
        // their discharge fell in the range.
        if (recordDOS != null && recordDOS.size() > 0) {
            for (PatientInHospRecordDO recordDO : recordDOS) {
                // A stay without an admit date cannot be placed in the range. It is counted for
                // the log and skipped.
                if (recordDO.getAdmitDate() == null) {
                    nullAdmitDateCount++;
                    continue;
                }

                LocalDateTime admitDate = DateUtils.of(recordDO.getAdmitDate());
                // The comparisons are strict, so an admission exactly at startTime (00:00:00) or
                // at endTime (23:59:59) is left out. Stays admitted before the range and found
                // only through their discharge are also excluded from the new-patient count.
                boolean afterStart = admitDate.isAfter(startTime);
                boolean beforeEnd = admitDate.isBefore(endTime);

                if (!afterStart || !beforeEnd) {
                    notInRangeCount++;
                    continue;
                }

                // Each qualifying stay counts once, so a patient admitted twice in the range adds
                // two.
                newPatientNum += 1;
                if (StringUtil.isNotEmpty(recordDO.getPatientId())) {
                    // A stay counts as pushed when its patient has any material record for this
                    // team in the send range, whether or not that send fell inside this stay.
                    if (materialRecordDOSMap != null && materialRecordDOSMap.containsKey(recordDO.getPatientId())
                            && materialRecordDOSMap.get(recordDO.getPatientId()).size() > 0) {
                        pushPatientNum += 1;
                    }
                    // A stay without a patientId still counts as new, but it cannot add to pushed,
                    // sent or read counts because it is never indexed here.
                    if (!resultRecordDOMap.containsKey(recordDO.getPatientId())) {
                        resultRecordDOMap.put(recordDO.getPatientId(), new ArrayList<>());
                    }
                    resultRecordDOMap.get(recordDO.getPatientId()).add(recordDO);
                }
            }
        }

        log.info("getEducationStatsData 主循环结束, nullAdmitDateCount={}, notInRangeCount={}, newPatientNum={}, pushPatientNum={}, resultRecordDOMap.size={}",
                nullAdmitDateCount, notInRangeCount, newPatientNum, pushPatientNum, resultRecordDOMap.size());
        Integer readNum = 0;
        Integer senNum = 0;

        if (materialRecordDOSMap != null && materialRecordDOSMap.size() > 0) {
            // Only patients with a stay admitted in the range take part in the sent and read
            // counts.
            for (String patientIdRef : materialRecordDOSMap.keySet()) {
                if (!resultRecordDOMap.containsKey(patientIdRef)) {
                    continue;
                }

                List<PatientsWxMaterialRecordDO> materialList = materialRecordDOSMap.get(patientIdRef);

                // Each stay of the patient is checked on its own. A material counts toward a stay
                // when it was sent between admission and discharge, both ends inclusive, with no
                // upper limit when there is no discharge date.
                for (PatientInHospRecordDO recordDO : resultRecordDOMap.get(patientIdRef)) {
                    Map<String, PatientsWxMaterialRecordDO> validMaterialMap = new HashMap<>();
                    if (materialList != null && !materialList.isEmpty()) {
                        // 基于每个 recordDO 的入院/出院日期过滤材料
                        java.time.LocalDateTime admitTime = recordDO.getAdmitDate() != null
                                ? DateUtils.of(recordDO.getAdmitDate()) : null;
                        java.time.LocalDateTime dischargeTime = recordDO.getDischargeDate() != null
                                ? DateUtils.of(recordDO.getDischargeDate()) : null;
                        if (admitTime == null) {
                            continue;
                        }
                        // The loop works over a copy of the patient's material list.
                        List<PatientsWxMaterialRecordDO> validMaterials = new ArrayList<>(materialList);
                        for (PatientsWxMaterialRecordDO mat : validMaterials) {
                            java.time.LocalDateTime sendDate = mat.getSendDate();
                            if (sendDate != null && !sendDate.isBefore(admitTime)
                                    && (dischargeTime == null || !sendDate.isAfter(dischargeTime))) {
                                // merge 去重：同材料保留最新 updateTime
                                validMaterialMap.merge(mat.getMaterialIdRef(), mat, (m1, m2) ->
                                        m2.getUpdateTime().isAfter(m1.getUpdateTime()) ? m2 : m1);
                            }
                        }
                    }

                    if (!validMaterialMap.isEmpty()) {
                        Collection<PatientsWxMaterialRecordDO> materialsToProcess = validMaterialMap.values();

                        for (PatientsWxMaterialRecordDO materialRecordDO : materialsToProcess) {
                            // Rows with status "2" are left out of both the sent and read counts.
                            if ("2".equals(materialRecordDO.getStatus())) {
                                continue;
                            }
                            senNum += 1;
                            // Reads are counted only among rows that were already counted as sent,
                            // so readNum never exceeds senNum.
                            if (1 == materialRecordDO.getIsRead()) {
                                readNum += 1;
                            }
                        }
                    }
                }
            }
        }

        respDTO.setNewPatientNum(newPatientNum);
        respDTO.setPushPatientNum(pushPatientNum);

        if (newPatientNum > 0) {
            // Gives a two-decimal percentage. For example, 1 pushed of 3 new gives 0.3333*10000 =
            // 3333.33, rounded to 3333 and then 33.33. Because pushed stays are a subset of new
            // stays, the result is at most 100.
            respDTO.setEducationRate(Math.round(pushPatientNum.doubleValue() / newPatientNum.doubleValue() * 10000) / 100.0);
        }

        respDTO.setReadNum(readNum);
        respDTO.setSenNum(senNum);

        // The read rate is set only when something was sent, so the field stays null otherwise,
        // like the education rate above.
        if (senNum > 0) {
            respDTO.setReadRate(Math.round(readNum.doubleValue() / senNum.doubleValue() * 10000) / 100.0);
        }

        log.info("getEducationStatsData 最终结果: newPatientNum={}, pushPatientNum={}, educationRate={}, senNum={}, readNum={}, readRate={}",
                respDTO.getNewPatientNum(), respDTO.getPushPatientNum(), respDTO.getEducationRate(),
                respDTO.getSenNum(), respDTO.getReadNum(), respDTO.getReadRate());

        return respDTO;
    }
}
