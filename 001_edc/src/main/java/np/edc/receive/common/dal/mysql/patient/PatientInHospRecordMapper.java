/*
 * Reads inpatient admission records and updates their status. Each read method filters on status,
 * keeping "0"/"1" or excluding "2". deletePatientInHospRecordBatchIds sets rows to "2" instead of
 * removing them, so the rows it marks drop out of those reads. The id-number and admission-number
 * lookup can run two queries and merge them by record id.
 */
package np.edc.receive.common.dal.mysql.patient;

import cn.hutool.core.collection.CollUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import np.edc.receive.common.dal.dataobject.patient.PatientInHospRecordDO;
import np.framework.common.util.string.StrUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientInHospRecordMapper extends BaseMapperX<PatientInHospRecordDO> {

    /**
     * 查询特定身份证或住院号的患者数据列表
     * 
     * @param idNumber
     * @param inHospIndexNo
     * @return
     */
    default List<PatientInHospRecordDO> getPatientInHospRecordListByPatientId(String idNumber, String inHospIndexNo) {
        // Both identifiers are ANDed when given, and only rows at status "0" or "1" are returned.
        LambdaQueryWrapperX<PatientInHospRecordDO> wrapper = new LambdaQueryWrapperX<PatientInHospRecordDO>()
                .eqIfPresent(PatientInHospRecordDO::getInHospIndexNo, inHospIndexNo)
                .eqIfPresent(PatientInHospRecordDO::getIdNumber, idNumber).inIfPresent(PatientInHospRecordDO::getStatus,
                        Arrays.asList("0", "1"));
        return selectList(wrapper);
    }

    /***
     * 获取住院信息为在院且查询病区下的数据
     * 
     * @param codeList 查询病区List
     * @return 患者信息
     */
    default List<PatientInHospRecordDO>
            getPatientInHospRecordListByWardCode(List<String> codeList) {
        // Requires patient status code "1" and excludes status "2"; the ward list narrows the
        // result to those wards.
        LambdaQueryWrapperX<PatientInHospRecordDO> wrapper = new LambdaQueryWrapperX<PatientInHospRecordDO>()
                .eq(PatientInHospRecordDO::getPatStatusCode, "1")
                .inIfPresent(PatientInHospRecordDO::getWardCode, codeList)
                .neIfPresent(PatientInHospRecordDO::getStatus, "2");
        return selectList(wrapper);
    }

    default List<PatientInHospRecordDO> getPatientInHospRecordListByIdNumbersAndInHospNos(List<String> idNumbers,
                                                                                          List<String> inHospNos) {
        // Passes null ward codes, so wardCodeFlag is false in the three-argument version and no
        // ward filter is applied.
        return getPatientInHospRecordListByIdNumbersAndInHospNos(idNumbers, inHospNos, null);
    }

    default List<PatientInHospRecordDO> getPatientInHospRecordListByIdNumbersAndInHospNos(List<String> idNumbers,
                                                                                          List<String> inHospNos,
                                                                                          List<String> wardCodes) {

        boolean idFlag = CollUtil.isNotEmpty(idNumbers);
        boolean inHospFlag = CollUtil.isNotEmpty(inHospNos);
        boolean wardCodeFlag = CollUtil.isNotEmpty(wardCodes);
        List<String> statusList = Arrays.asList("0", "1");
        // With neither id numbers nor admission numbers there is nothing to merge. Ward codes
        // alone then select "0"/"1" rows in those wards, and with no ward codes either an empty
        // list comes back without any query.
        if (!idFlag && !inHospFlag) {
            // 如果所有查询参数都为空,则不查探
            if (!wardCodeFlag) {
                return Collections.emptyList();
            }
            else {
                return selectList(new LambdaQueryWrapperX<PatientInHospRecordDO>()
                        .in(PatientInHospRecordDO::getWardCode, wardCodes)
                        .in(PatientInHospRecordDO::getStatus, statusList));
            }
        }

        // 多条件保证数据不重复 采取去重模式
        Map<String, PatientInHospRecordDO> collectRecord = new LinkedHashMap<>();

        // 条件1根据身份证号查询住院信息
        if (idFlag) {
            // Id-number matches are collected first, so they lead the result; ward codes, when
            // given, narrow this query as well.
            LambdaQueryWrapperX<PatientInHospRecordDO> wrapper = new LambdaQueryWrapperX<PatientInHospRecordDO>()
                    .in(PatientInHospRecordDO::getIdNumber, idNumbers).in(PatientInHospRecordDO::getStatus, statusList);
            if (wardCodeFlag) {
                wrapper.in(PatientInHospRecordDO::getWardCode, wardCodes);
            }
            List<PatientInHospRecordDO> patientInHospRecordDOList = selectList(wrapper);
            for (PatientInHospRecordDO patientInHospRecordDO : patientInHospRecordDOList) {
                // Keyed by record id with putIfAbsent, so a row found by both queries is kept
                // once, at its first position. Example: a record whose id number is in idNumbers
                // and whose admission number is in inHospNos is returned by both queries but
                // appears a single time.
                collectRecord.putIfAbsent(patientInHospRecordDO.getId(), patientInHospRecordDO);
            }
        }

        // 条件2根据住院号查询住院信息
        if (inHospFlag) {
            LambdaQueryWrapperX<PatientInHospRecordDO> wrapper = new LambdaQueryWrapperX<PatientInHospRecordDO>()
                    .in(PatientInHospRecordDO::getInHospNo, inHospNos).in(PatientInHospRecordDO::getStatus, statusList);
            if (wardCodeFlag) {
                wrapper.in(PatientInHospRecordDO::getWardCode, wardCodes);
            }
            List<PatientInHospRecordDO> patientInHospRecordDOList = selectList(wrapper);
            for (PatientInHospRecordDO patientInHospRecordDO : patientInHospRecordDOList) {
                collectRecord.putIfAbsent(patientInHospRecordDO.getId(), patientInHospRecordDO);
            }
        }
        // The result copies the map values in insertion order: id-number matches first, then rows
        // found only by admission number.
        return new ArrayList<>(collectRecord.values());
    }

    /***
     * 获取跨区记录
     * 
     * @param inHospNos
     * @return
     */
    default List<PatientInHospRecordDO>
            getCrossWardRecords(List<String> inHospNos) {

        // A null or empty list returns at once, so the unconditional in() below is never built
        // without values.
        if (CollUtil.isEmpty(inHospNos)) {
            return Collections.emptyList();
        }

        LambdaQueryWrapperX<PatientInHospRecordDO> wrapperX = new LambdaQueryWrapperX<>();
        // No ward filter is applied, so the admission's non-"2" records are returned whatever ward
        // they are in.
        wrapperX.in(PatientInHospRecordDO::getInHospNo, inHospNos).ne(PatientInHospRecordDO::getStatus,
                "2");
        return selectList(wrapperX);
    }

    /**
     * Input records without an admission number are dropped, and the rest are grouped by admission
     * number; distinct relies on the record's equals.
     */
    default void
            deletePatientInHospRecordBatchIds(List<PatientInHospRecordDO> recordDOList) {
        // 去除空住院号
        Map<String, List<PatientInHospRecordDO>> collectListMap = recordDOList
                .stream()
                .filter(o -> StrUtils.isNotEmpty(o.getInHospNo())).distinct()
                .collect(Collectors
                        .groupingBy(PatientInHospRecordDO::getInHospNo));

        if (collectListMap.isEmpty()) {
            return;
        }
        // Loads the stored rows with those admission numbers whatever their status or ward.
        List<PatientInHospRecordDO>
                listInhospRecord = selectList(
                        new LambdaQueryWrapperX<PatientInHospRecordDO>()
                                .in(PatientInHospRecordDO::getInHospNo, collectListMap.keySet()));
        List<PatientInHospRecordDO>
                stream = listInhospRecord.stream().map(item -> {
                    // Each loaded row is set to status "2" and takes the first non-empty patient
                    // id in its admission-number input group. Example: inputs A (H1, no patient
                    // id) and B (H1, P9) give each stored H1 row patient id P9; with no such id,
                    // the stored value stays unchanged.
                    item.setStatus("2");
                    // 根据住院号设置patientId
                    Optional<PatientInHospRecordDO>
                            optional = collectListMap.get(item.getInHospNo())
                                    .stream()
                                    .filter(e -> !StrUtils
                                            .isEmpty(e.getPatientId()))
                                    .findFirst();
                    if (optional.isPresent()) {
                        item.setPatientId(optional.get().getPatientId());
                    }
                    return item;
                }).collect(Collectors.toList());

        if (stream.size() > 0) {
            updateBatch(stream);
        }

    }

    /***
     * 根据身份证号查询最新的在住患者
     * 
     * @param ids
     * @return
     */
    default List<PatientInHospRecordDO> queryInPatients(List<String> ids) {
        LambdaQueryWrapperX<PatientInHospRecordDO> wrapperX = new LambdaQueryWrapperX<>();
        // Keeps rows with status code "1", status not "2" and no patient id yet, newest admit date
        // first. LIMIT 1 applies to the whole query, so at most one row is returned for the entire
        // id list, not one per id.
        wrapperX.inIfPresent(PatientInHospRecordDO::getIdNumber, ids)
                .eqIfPresent(PatientInHospRecordDO::getPatStatusCode,
                        "1")
                .notIn(PatientInHospRecordDO::getStatus,
                        "2")
                .isNull(PatientInHospRecordDO::getPatientId).orderByDesc(PatientInHospRecordDO::getAdmitDate)
                .last("LIMIT 1");
        return selectList(wrapperX);
    }
}
