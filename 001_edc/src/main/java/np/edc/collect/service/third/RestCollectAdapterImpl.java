/*
 * Serves the same adapter methods as MQCollectAdapterImpl over a REST source. Instead of building
 * condition text, each method fills a parameter map whose keys are interface column names taken
 * from DbConfigContainer.interFieldMapping(), sometimes with a START or END suffix. It passes the
 * configured parameter, which may be empty or null, with that map to RestRequestUtil.requestData.
 * When the configured parameter is present, values usually travel through ${...} placeholders and
 * the map stays empty. Records are returned as received, with no STATUS tagging.
 */
package np.edc.collect.service.third;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import np.edc.collect.container.InfoSynConfigAll;
import np.edc.collect.container.InfoSynVar;
import np.edc.collect.util.CommUtil;
import np.edc.common.util.DateUtil;
import np.edc.common.util.RestRequestUtil;
import np.edc.core.container.DbConfigContainer;
import np.edc.core.container.GlobalConfig;
import np.edc.core.dal.dataobject.MyRecord;
import np.edc.core.enums.InfoSynDetailConstant;
import np.edc.core.service.third.Adapter;
import np.edc.transfer.api.commonData.dto.CommonDataQuery;
import np.framework.common.util.data.Common;

import org.springframework.stereotype.Service;

@Service("restCollectAdapterImpl")
public class RestCollectAdapterImpl implements CollectAdapter, Adapter {
    /**
     * 在床患者列表
     *
     * @return
     * @throws Exception
     */
    @Override
    public List<MyRecord<String, Object>> listInPatients() throws Exception {
        // The configured parameter is passed on whether or not it is empty; the map is filled only
        // when it is empty.
        String sql = CommUtil.getParam("inpatient_all");
        Map<String, Object> params = Maps.newHashMap();
        // 如果接口自身没有配置，则采用默认配置
        if (Common.isEmpty(sql)) {
            // Status values are joined with commas and an empty quote string, so they are sent
            // unquoted as one parameter under the mapped STATUS column.
            params.put((String) DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", ""));
        }
        return RestRequestUtil.requestData(sql, params, DbConfigContainer.get());
    }

    /**
     * 指定病区在床患者列表
     *
     * @return
     * @throws Exception
     */
    @Override
    public List<MyRecord<String, Object>> listInPatientsByWard(String wardCode) throws Exception {
        String sql = CommUtil.getParam("inpatient_by_ward");
        Map<String, Object> params = Maps.newHashMap();
        // 如果接口自身没有配置，则采用默认配置
        if (Common.isEmpty(sql)) {
            params.put((String) DbConfigContainer.interFieldMapping().get("WARDCODE"), wardCode);
            params.put((String) DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", ""));
        } else {
            // In the configured path the map stays empty, so the ward code reaches the request
            // only through ${wardCode}; a null wardCode makes replace throw NullPointerException.
            sql = sql.replace("${wardCode}", wardCode);
        }
        return RestRequestUtil.requestData(sql, params, DbConfigContainer.get());
    }

    /**
     * 同步出科病人列表
     *
     * @param mrnList
     * @param pidList
     * @return
     * @throws Exception
     */
    @Override
    public List<MyRecord<String, Object>> listOutPatients(List<String> mrnList, List<String> pidList) throws Exception {
        List<MyRecord<String, Object>> finalOutPatients = new ArrayList<>();
        // An empty or null pid list returns an empty list before any splitting.
        if (CollUtil.isEmpty(pidList)) {
            return finalOutPatients;
        }
        // 1.按配置分批拆分请求条件，并请求
        List<List<String>> mrnListSplits = CommUtil.getInst().split(InfoSynVar.splitBatchSize, mrnList);
        List<List<String>> pidListSplits = CommUtil.getInst().split(InfoSynVar.splitBatchSize, pidList);
        // Batches are paired by index, so mrnList must produce at least as many batches as
        // pidList.
        for (int i = 0; i < pidListSplits.size(); i++) {
            List<String> splitPidList = pidListSplits.get(i);
            List<MyRecord<String, Object>> outRes = requestOutData(mrnListSplits.get(i), splitPidList);
            finalOutPatients.addAll(outRes);
        }
        return finalOutPatients;
    }

    /**
     * 请求出科数据
     *
     * @param mrnList
     * @param pidList
     * @return
     * @throws Exception
     */
    private List<MyRecord<String, Object>> requestOutData(List<String> mrnList, List<String> pidList) throws Exception {
        // A batch is skipped with no request when its mrn sublist is empty; the pid sublist is not
        // checked here.
        if (CollUtil.isEmpty(mrnList)) {
            return Lists.newArrayList();
        }
        String sql = CommUtil.getParam("outpatient_by_pid_or_mrn");
        Map<String, Object> params = Maps.newHashMap();
        if (Common.isEmpty(sql)) {
            // The default sends the pid batch and the out-status list, both comma-joined without
            // quotes; the mrn batch is used only through placeholders.
            params.put((String) DbConfigContainer.interFieldMapping().get("PATIENTID"), Common.listJoinString(pidList, ",", ""));
            params.put((String) DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", ""));
        } else {
            sql = sql.replace("${mrnList}", Common.listJoinString(mrnList, ",", ""));
            sql = sql.replace("${pidList}", Common.listJoinString(pidList, ",", ""));
        }
        return RestRequestUtil.requestData(sql, params, DbConfigContainer.get());
    }

    /**
     * 同步出科病人列表
     *
     * @param start
     * @param end
     * @return
     * @throws Exception
     */
    @Override
    public List<MyRecord<String, Object>> listOutPatients2(Date start, Date end) throws Exception {
        if (start == null || end == null) {
            return new ArrayList<>();
        }
        // 1.配置条件请求
        String sql = CommUtil.getParam("outpatient_by_outtime");
        Map<String, Object> params = Maps.newHashMap();
        if (Common.isEmpty(sql)) {
            // 出院时间字段名加 START/END 后缀作为时间范围参数
            String key = (String) DbConfigContainer.interFieldMapping().get("OUTADMITTIME");
            // For example, a mapped column OUT_TIME yields parameters OUT_TIMESTART and
            // OUT_TIMEEND, formatted by formatDateYMDHMS.
            params.put(key + "START", DateUtil.formatDateYMDHMS(start));
            params.put(key + "END", DateUtil.formatDateYMDHMS(end));
            params.put((String) DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", ""));
        } else {
            sql = sql.replace("${start}", DateUtil.formatDateYMDHMS(start));
            sql = sql.replace("${end}", DateUtil.formatDateYMDHMS(end));
        }
        return RestRequestUtil.requestData(sql, params, DbConfigContainer.get());
    }

    /**
     * 获取病区数据
     */
    @Override
    public List<MyRecord<String, Object>> listWards() throws Exception {
        // A null map means the configured parameter alone defines the request; the same holds for
        // listDepts and listUsers.
        return RestRequestUtil.requestData(CommUtil.getParam("ward_all"), null, DbConfigContainer.get());
    }

    /**
     * 获取科室数据
     */
    @Override
    public List<MyRecord<String, Object>> listDepts() throws Exception {
        return RestRequestUtil.requestData(CommUtil.getParam("dept_all"), null, DbConfigContainer.get());
    }

    /**
     * 获取用户数据
     */
    @Override
    public List<MyRecord<String, Object>> listUsers() throws Exception {
        return RestRequestUtil.requestData(CommUtil.getParam("user_all"), null, DbConfigContainer.get());
    }

    /**
     * 转科患者：单个患者按患者ID，否则按转入病区；转入时间加 START/END 后缀作为时间范围参数
     */
    @Override
    public List<MyRecord<String, Object>> getTransferPatientWithSingleOrWardFromHis(String wardCode, String keyword,
                                                                                     String startTime, String endTime, String type) {
        Map<String, Object> params = Maps.newHashMap();
        // Only the exact type "single" sends the patient id; any other value sends the turn-in
        // ward code.
        if ("single".equals(type)) {
            putParam(params, GlobalConfig.transfer_patientId_alias, "", keyword);
        } else {
            putParam(params, GlobalConfig.transfer_turnInWardCode_alias, "", wardCode);
        }
        // The time strings are passed unparsed under suffixed keys; putParam leaves out empty
        // ones.
        putParam(params, GlobalConfig.transfer_turnInTime_alias, "START", startTime);
        putParam(params, GlobalConfig.transfer_turnInTime_alias, "END", endTime);
        // A null request text means the parameter map alone carries the conditions.
        return request(null, params);
    }

    /**
     * 通用取数：请求内容为接口参数【同步类型_all】
     */
    @Override
    public List<MyRecord<String, Object>> commonData(CommonDataQuery query) {
        // The lower-cased sync type plus "_all" names the parameter, for example order_all; unlike
        // the MQ version, its value is passed without checkNull.
        return request(CommUtil.getParam(query.getSynType().toLowerCase() + "_all"), null);
    }

    @Override
    public List<MyRecord<String, Object>> listLisReport(String pid, String mrn, int series) {
        String sql = CommUtil.getParam(InfoSynDetailConstant.param_lisReport_by_pid);
        Map<String, Object> params = Maps.newHashMap();
        if (Common.isEmpty(sql)) {
            putParam(params, GlobalConfig.LIS_REPORT_COLUMN_patientId, "", pid);
            putParam(params, GlobalConfig.LIS_REPORT_COLUMN_mrn, "", mrn);
            // A series of zero or below is passed as null.
            putParam(params, GlobalConfig.LIS_REPORT_COLUMN_series, "", series > 0 ? series : null);
        } else {
            // The configured path inserts series with String.valueOf, so 0 is sent as "0" there.
            sql = sql.replace("${pid}", Common.checkNull(pid)).replace("${mrn}", Common.checkNull(mrn)).replace("${series}", String.valueOf(series));
        }
        return request(sql, params);
    }

    /**
     * 报告及明细：条件与报告列表相同，按当前（LISREPORTALL）接口配置请求
     */
    @Override
    public List<MyRecord<String, Object>> listLisReportAndDetail(String pid, String mrn, int series) {
        return listLisReport(pid, mrn, series);
    }

    @Override
    public List<MyRecord<String, Object>> getLabFinding(String reportId) {
        String sql = CommUtil.getParam(InfoSynDetailConstant.param_lisReportItem_by_reportId);
        Map<String, Object> params = Maps.newHashMap();
        if (Common.isEmpty(sql)) {
            putParam(params, GlobalConfig.LIS_REPORT_ITEM_COLUMN_reportId, "", reportId);
        } else {
            // Every ${reportId} occurrence is replaced; checkNull is applied to the report id
            // before substitution.
            sql = sql.replace("${reportId}", Common.checkNull(reportId));
        }
        return request(sql, params);
    }

    /**
     * 按实体属性对应的接口列名（加后缀）放入条件，列未配置或值为空时不放
     */
    private void putParam(Map<String, Object> params, String entityAttribute, String suffix, Object value) {
        String column = DbConfigContainer.interFieldMapping().get(entityAttribute);
        if (column != null && !Common.isEmpty(value)) {
            // A later call with the same column and suffix overwrites the earlier value.
            params.put(column + suffix, value);
        }
    }

    /**
     * Wraps any failure from requestData in RuntimeException with the original as its cause, so
     * the interface methods need no throws clause.
     */
    private List<MyRecord<String, Object>> request(String sql, Map<String, Object> params) {
        try {
            return RestRequestUtil.requestData(sql, params, DbConfigContainer.get());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
