/*
 * Fetches hospital data over a message-queue source: in-bed and discharged patients, wards,
 * departments, users, transfers, lab reports and lab items. Each public method first reads an
 * interface parameter through CommUtil.getParam. If the parameter is empty, the method builds
 * default <query> elements from column names in DbConfigContainer.interFieldMapping(). Otherwise
 * it substitutes ${...} placeholders in the configured text. The condition text then goes to
 * MQRequestUtil.requestData with DbConfigContainer.get(). The two patient-list paths
 * listInPatients/listInPatientsByWard and listOutPatients tag each kept record's STATUS in place,
 * and methods without a throws clause route through request, which wraps failures in
 * RuntimeException.
 */
package np.edc.collect.service.third;

import cn.hutool.core.collection.CollUtil;

import com.google.common.collect.Lists;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import np.edc.collect.container.InfoSynConfigAll;
import np.edc.collect.container.InfoSynVar;
import np.edc.collect.util.CommUtil;
import np.edc.common.util.DateUtil;
import np.edc.common.util.MQRequestUtil;
import np.edc.core.container.DbConfigContainer;
import np.edc.core.container.GlobalConfig;
import np.edc.core.dal.dataobject.MyRecord;
import np.edc.core.dto.DbConfigDto;
import np.edc.core.dto.connect.MQConnectConfigDto;
import np.edc.core.enums.InfoSynDetailConstant;
import np.edc.core.service.third.Adapter;
import np.edc.transfer.api.commonData.dto.CommonDataQuery;
import np.framework.common.util.data.Common;

import org.springframework.stereotype.Service;

@Service("mqCollectAdapterImpl")
public class MQCollectAdapterImpl implements CollectAdapter, Adapter {

    /**
     * One formatter instance shared by every call of getDateStrBySqlVersion; its pattern matches
     * the 'yyyy-mm-dd hh24:mi:ss' mask used in the to_date branch, so both branches carry second
     * precision.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 按数据库类型生成日期条件值
     *
     * @param time
     * @param sqlVersion
     * @return
     */
    private String getDateStrBySqlVersion(Date time, String sqlVersion) {
        String dateStr = "";
        // Only the exact value "SQL" gives a bare quoted literal; any other version, including
        // null, gives a to_date call with an explicit format mask.
        if ("SQL".equals(sqlVersion)) {
            dateStr = " '" + sdf.format(DateUtil.getMinMaxTime(time)) + "' ";
        } else {
            dateStr = " to_date('" + sdf.format(DateUtil.getMinMaxTime(time)) + "','yyyy-mm-dd hh24:mi:ss') ";
        }
        return dateStr;
    }

    /**
     * 在床患者列表
     *
     * @return
     * @throws Exception
     */
    @Override
    public List<MyRecord<String, Object>> listInPatients() throws Exception {
        List<MyRecord<String, Object>> finalInPatients = new ArrayList<>();
        // A non-empty configured parameter replaces the default condition entirely; it is appended
        // verbatim with no placeholder substitution.
        String sql = CommUtil.getParam("inpatient_all");
        StringBuilder sb = new StringBuilder();
        // 如果接口自身没有配置，则采用默认配置
        if (Common.isEmpty(sql)) {
            // Default condition: the column mapped from STATUS must be in the hisInStatus list,
            // joined with commas, using a single quote as the third argument and wrapped in
            // parentheses for the in comparison.
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("STATUS") + "\" compy=\"in\" value=\"(" + Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", "'") + ")\" splice=\"AND\"/>");
        } else {
            sb.append(sql);
        }
        List<MyRecord<String, Object>> inRes = MQRequestUtil.requestData(sb, DbConfigContainer.get());
        // CollUtil.isEmpty is true for null as well as for an empty list, so the same object,
        // possibly null, is returned without filtering.
        if (CollUtil.isEmpty(inRes)) {
            return inRes;
        }
        // 检查去除在床栏位不存在的病人信息
        for (MyRecord<String, Object> obj : inRes) {
            // Records lacking a non-empty BEDNO or WARDCODE are dropped; both values are cast to
            // String before the emptiness check.
            Object bedNo = obj.get("BEDNO");
            Object wardCode = obj.get("WARDCODE");
            if (bedNo != null && !Common.isEmpty((String) bedNo) && wardCode != null && !Common.isEmpty((String) wardCode)) {
                // Kept records are modified in place, so the returned list holds the same record
                // objects that requestData produced, now marked with STATUS "in".
                obj.put("STATUS", "in");
                finalInPatients.add(obj);
            }
        }
        return finalInPatients;
    }

    /**
     * 指定病区在床患者列表
     *
     * @return
     * @throws Exception
     */
    @Override
    public List<MyRecord<String, Object>> listInPatientsByWard(String wardCode) throws Exception {
        List<MyRecord<String, Object>> finalInPatients = new ArrayList<>();
        String sql = CommUtil.getParam("inpatient_by_ward");
        StringBuilder sb = new StringBuilder();
        // 如果接口自身没有配置，则采用默认配置
        if (Common.isEmpty(sql)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("STATUS") + "\" compy=\"in\" value=\"(" + Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", "'") + ")\" splice=\"AND\"/>");
            // The ward code is embedded as a quoted equality condition; with splice AND it narrows
            // the status condition above.
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("WARDCODE") + "\" compy=\"=\" value=\"'" + wardCode + "'\" splice=\"AND\"/>");
        } else {
            // Every ${wardCode} occurrence is replaced; String.replace throws NullPointerException
            // when wardCode is null.
            sql = sql.replace("${wardCode}", wardCode);
            sb.append(sql);
        }
        List<MyRecord<String, Object>> inRes = (List<MyRecord<String, Object>>) MQRequestUtil.requestData(sb, DbConfigContainer.get());
        if (CollUtil.isEmpty(inRes)) {
            return inRes;
        }
        for (MyRecord<String, Object> obj : inRes) {
            // Uses getStr with isStrNull instead of casts; the filtering rule is the same as in
            // listInPatients.
            if (CommUtil.getInst().isStrNull(obj.getStr("BEDNO")) || CommUtil.getInst().isStrNull(obj.getStr("WARDCODE"))) {
                continue;
            }
            obj.set("STATUS", "in");
            finalInPatients.add(obj);
        }
        return finalInPatients;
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
        // 1.按配置分批拆分请求条件，并请求
        List<List<String>> mrnListSplits = CommUtil.getInst().split(InfoSynVar.splitBatchSize, mrnList);
        List<List<String>> pidListSplits = CommUtil.getInst().split(InfoSynVar.splitBatchSize, pidList);
        for (int i = 0; i < pidListSplits.size(); i++) {
            List<String> splitPidList = pidListSplits.get(i);
            List<MyRecord<String, Object>> outRes = requestOutData(mrnListSplits.get(i), splitPidList);
            if (CollUtil.isNotEmpty(outRes)) {
                finalOutPatients.addAll(outRes);
            }
        }
        // 2.处理数据
        if (CollUtil.isNotEmpty(finalOutPatients)) {
            for (MyRecord<String, Object> record : finalOutPatients) {
                // Tagging happens once, after all batches are merged, so every returned record
                // carries STATUS "out".
                record.set("STATUS", "out");
            }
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
        // An empty pid batch makes no request.
        if (CollUtil.isEmpty(pidList)) {
            return Lists.newArrayList();
        }
        // 1.配置条件请求
        String outRequestSql = CommUtil.getParam("outpatient_by_pid_or_mrn");
        StringBuilder outSb = new StringBuilder();
        if (Common.isEmpty(outRequestSql)) {
            // The default conditions filter on status and patient id only; the mrn batch is used
            // only by a configured parameter.
            outSb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("STATUS") + "\" compy=\"in\" value=\"(" + Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", "'") + ")\" splice=\"AND\"/>");
            // Requires a non-null OUTADMITTIME as well as an out status, which limits results to
            // records that have a discharge time.
            outSb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("OUTADMITTIME") + "\" compy=\" is \" value=\" not null \" splice=\"AND\"/>");
            outSb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("PATIENTID") + "\" compy=\"in\" value=\"(" + Common.listJoinString(pidList, ",", "'") + ")\" splice=\"AND\"/>");
        } else {
            String tempSql = outRequestSql;
            // A configured parameter may use ${mrnList} and ${pidList}; each is replaced by the
            // batch joined with commas and the quote character.
            tempSql = tempSql.replace("${mrnList}", Common.listJoinString(mrnList, ",", "'"));
            tempSql = tempSql.replace("${pidList}", Common.listJoinString(pidList, ",", "'"));
            outSb.append(tempSql);
        }
        return MQRequestUtil.requestData(outSb, DbConfigContainer.get());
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
        // A missing bound returns an empty list without any request.
        if (start == null || end == null) {
            return new ArrayList<>();
        }
        // 1.配置条件请求
        String outRequestSql = CommUtil.getParam("outpatient_by_outtime");
        StringBuilder outSb = new StringBuilder();
        if (Common.isEmpty(outRequestSql)) {
            // The connect config is cast to MQConnectConfigDto; its version string decides the
            // date literal style in getDateStrBySqlVersion.
            String mqVersion = ((MQConnectConfigDto) DbConfigContainer.getConnectConfig()).getMqVersion();
            outSb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("STATUS") + "\" compy=\"in\" value=\"(" + Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", "'") + ")\" splice=\"AND\"/>");
            // The operators are XML-escaped (&gt;=, &lt;=) so the attribute stays well-formed; the
            // two conditions give an inclusive OUTADMITTIME range.
            outSb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("OUTADMITTIME") + "\" compy=\" &gt;= \" value=\" " + getDateStrBySqlVersion(start, mqVersion) + " \" splice=\"AND\"/>");
            outSb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("OUTADMITTIME") + "\" compy=\" &lt;= \" value=\" " + getDateStrBySqlVersion(end, mqVersion) + " \" splice=\"AND\"/>");
        } else {
            // The configured path gets plain formatted timestamps, not the version-specific
            // literals, so any quoting must come from the parameter text.
            outSb.append(outRequestSql.replace("${start}", DateUtil.formatDateYMDHMS(start)).replace("${end}", DateUtil.formatDateYMDHMS(end)));
        }
        // Unlike listOutPatients, these records are returned without a STATUS tag.
        return MQRequestUtil.requestData(outSb, DbConfigContainer.get());
    }

    /**
     * 获取病区数据
     */
    @Override
    public List<MyRecord<String, Object>> listWards() throws Exception {
        String sql = CommUtil.getParam("ward_all");
        StringBuilder sb = new StringBuilder();
        // The default fetches every row whose mapped WARDCODE column is not null; listDepts and
        // listUsers follow the same pattern with DEPTCODE and USERCODE.
        if (Common.isEmpty(sql)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("WARDCODE") + "\" compy=\" is \" value=\" not null \" splice=\"AND\" />");
        } else {
            sb.append(sql);
        }
        return MQRequestUtil.requestData(sb, DbConfigContainer.get());
    }

    /**
     * 获取科室数据
     */
    @Override
    public List<MyRecord<String, Object>> listDepts() throws Exception {
        String sql = CommUtil.getParam("dept_all");
        StringBuilder sb = new StringBuilder();
        if (Common.isEmpty(sql)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("DEPTCODE") + "\" compy=\" is \" value=\" not null \" splice=\"AND\" />");
        } else {
            sb.append(sql);
        }
        return MQRequestUtil.requestData(sb, DbConfigContainer.get());
    }

    /**
     * 获取用户数据
     */
    @Override
    public List<MyRecord<String, Object>> listUsers() throws Exception {
        String sql = CommUtil.getParam("user_all");
        StringBuilder sb = new StringBuilder();
        if (Common.isEmpty(sql)) {
            sb.append("<query item=\"" + DbConfigContainer.interFieldMapping().get("USERCODE") + "\" compy=\" is \" value=\" not null \" splice=\"AND\" />");
        } else {
            sb.append(sql);
        }
        return MQRequestUtil.requestData(sb, DbConfigContainer.get());
    }

    /**
     * 转科患者：单个患者按患者ID，否则按转入病区；转入时间在开始、结束时间之间
     */
    @Override
    public List<MyRecord<String, Object>> getTransferPatientWithSingleOrWardFromHis(String wardCode, String keyword,
                                                                                     String startTime, String endTime, String type) {
        DbConfigDto dto = DbConfigContainer.get();
        List<String> queryList = new ArrayList<>();
        // Only the exact type "single" filters by patient id; any other value, including null,
        // filters by the turn-in ward.
        if ("single".equals(type)) {
            // emptyToNull passes empty strings on as null.
            MQRequestUtil.addQueryOne(GlobalConfig.transfer_patientId_alias, emptyToNull(keyword), String.class, "=", queryList, dto);
        } else {
            MQRequestUtil.addQueryOne(GlobalConfig.transfer_turnInWardCode_alias, emptyToNull(wardCode), String.class, "=", queryList, dto);
        }
        // Both time strings are parsed with the YMDHMS pattern, and the two conditions on turn-in
        // time form an inclusive range.
        MQRequestUtil.addQueryOne(GlobalConfig.transfer_turnInTime_alias, DateUtil.parseDate(startTime, DateUtil.YMDHMS), Date.class, ">=", queryList, dto);
        MQRequestUtil.addQueryOne(GlobalConfig.transfer_turnInTime_alias, DateUtil.parseDate(endTime, DateUtil.YMDHMS), Date.class, "<=", queryList, dto);
        // The fragments are concatenated with no separator, so each one must be a complete
        // element.
        return request(String.join("", queryList));
    }

    /**
     * 通用取数：查询条件为接口参数【同步类型_all】
     */
    @Override
    public List<MyRecord<String, Object>> commonData(CommonDataQuery query) {
        // The parameter key is the sync type in lower case plus "_all"; for example, type "ORDER"
        // reads order_all. A null sync type throws NullPointerException.
        return request(Common.checkNull(CommUtil.getParam(query.getSynType().toLowerCase() + "_all")));
    }

    @Override
    public List<MyRecord<String, Object>> listLisReport(String pid, String mrn, int series) {
        // A configured parameter takes precedence; otherwise conditions are built on patient id,
        // mrn and series.
        String sql = CommUtil.getParam(InfoSynDetailConstant.param_lisReport_by_pid);
        if (Common.isEmpty(sql)) {
            DbConfigDto dto = DbConfigContainer.get();
            List<String> queryList = new ArrayList<>();
            MQRequestUtil.addQueryOne(GlobalConfig.LIS_REPORT_COLUMN_patientId, emptyToNull(pid), String.class, "=", queryList, dto);
            MQRequestUtil.addQueryOne(GlobalConfig.LIS_REPORT_COLUMN_mrn, emptyToNull(mrn), String.class, "=", queryList, dto);
            // A series of zero or below is passed as null.
            MQRequestUtil.addQueryOne(GlobalConfig.LIS_REPORT_COLUMN_series, series > 0 ? series : null, Integer.class, "=", queryList, dto);
            sql = String.join("", queryList);
        } else {
            // In the configured path, series is inserted with String.valueOf, so 0 becomes "0"
            // even though the default path treats it as absent.
            sql = sql.replace("${pid}", Common.checkNull(pid)).replace("${mrn}", Common.checkNull(mrn)).replace("${series}", String.valueOf(series));
        }
        return request(sql);
    }

    /**
     * 报告及明细：条件与报告列表相同，按当前（LISREPORTALL）接口配置请求
     */
    @Override
    public List<MyRecord<String, Object>> listLisReportAndDetail(String pid, String mrn, int series) {
        // Delegates with the same arguments, so the request and result are identical to
        // listLisReport.
        return listLisReport(pid, mrn, series);
    }

    @Override
    public List<MyRecord<String, Object>> getLabFinding(String reportId) {
        // Same precedence as listLisReport: a configured parameter with ${reportId}, otherwise a
        // single equality condition on the report id column.
        String sql = CommUtil.getParam(InfoSynDetailConstant.param_lisReportItem_by_reportId);
        if (Common.isEmpty(sql)) {
            List<String> queryList = new ArrayList<>();
            MQRequestUtil.addQueryOne(GlobalConfig.LIS_REPORT_ITEM_COLUMN_reportId, emptyToNull(reportId), String.class, "=", queryList, DbConfigContainer.get());
            sql = String.join("", queryList);
        } else {
            sql = sql.replace("${reportId}", Common.checkNull(reportId));
        }
        return request(sql);
    }

    /**
     * Maps both null and empty input to null.
     */
    private static String emptyToNull(String value) {
        return Common.isEmpty(value) ? null : value;
    }

    /**
     * Wraps any failure, including checked exceptions from requestData, in RuntimeException with
     * the original as its cause, so the interface methods above need no throws clause.
     */
    private List<MyRecord<String, Object>> request(String queryCond) {
        try {
            return MQRequestUtil.requestData(new StringBuilder(queryCond), DbConfigContainer.get());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
