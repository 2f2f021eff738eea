/*
 * Fetches inpatients, outpatients, wards, departments, users, transfer patients, generic sync data
 * and lab reports from a configured web-service interface, returning each response as the MyRecord
 * rows produced by WebServiceRequestUtil.requestData. Each method reads the active DbConfigDto
 * from DbConfigContainer, and most also read a per-query JSON request template through
 * CommUtil.getParam. When a template is configured, its placeholders such as ${wardCode} or ${pid}
 * are replaced textually and the condition map stays empty. When no template is configured,
 * conditions go into the map under keys built from the interface name, a dot, the mapped interface
 * column and an optional suffix, unless the access type is 2. The later methods share putParam for
 * building keys and request for turning checked exceptions into RuntimeException.
 */
package np.edc.collect.service.third;

import com.google.common.collect.Maps;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import np.edc.collect.container.InfoSynConfigAll;
import np.edc.collect.container.InfoSynVar;
import np.edc.collect.util.CommUtil;
import np.edc.common.util.DateUtil;
import np.edc.common.util.WebServiceRequestUtil;
import np.edc.core.container.DbConfigContainer;
import np.edc.core.container.GlobalConfig;
import np.edc.core.dal.dataobject.MyRecord;
import np.edc.core.dto.DbConfigDto;
import np.edc.core.dto.interfaceInfo.WSInterfaceInfoConfigDto;
import np.edc.core.enums.InfoSynDetailConstant;
import np.edc.core.service.third.Adapter;
import np.edc.transfer.api.commonData.dto.CommonDataQuery;
import np.framework.common.util.data.Common;

import org.springframework.stereotype.Service;

@Service("webServiceCollectAdapterImpl")
public class WebServiceCollectAdapterImpl implements CollectAdapter, Adapter {

    @Override
    public List<MyRecord<String, Object>> listInPatients() throws Exception {
        // With no "inpatient_all" template, the only condition is the status list joined with
        // commas, e.g. statuses ["1","2"] become "1,2"; with a template, it is sent unchanged and
        // the map stays empty.
        String inPatientJson = CommUtil.getParam("inpatient_all");
        DbConfigDto dto = DbConfigContainer.get();
        WSInterfaceInfoConfigDto interfaceInfoConfig = (WSInterfaceInfoConfigDto)dto.getInterfaceInfoConfig();
        // Concatenating with "" turns the access type into text so it can be compared with "2"
        // below.
        String webServiceAccessType = "" + interfaceInfoConfig.getWebServiceAccessType();

        Map<String, Object> map = Maps.newHashMap();

        if (Common.isEmpty(inPatientJson)) {
            if (!"2".equals(webServiceAccessType)) {
                map.put(interfaceInfoConfig.getInterfaceName() + "." + DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", ""));
            }
        }

        List<MyRecord<String, Object>> webServiceRequestRes = WebServiceRequestUtil.requestData(inPatientJson, map, dto);

        return webServiceRequestRes;
    }

    @Override
    public List<MyRecord<String, Object>> listInPatientsByWard(String wardCode) throws Exception {
        // String.replace swaps every ${wardCode} occurrence in the template, not just the first.
        String inpatient_by_ward_json = CommUtil.getParam("inpatient_by_ward");
        DbConfigDto dto = DbConfigContainer.get();
        WSInterfaceInfoConfigDto interfaceInfoConfig = (WSInterfaceInfoConfigDto)dto.getInterfaceInfoConfig();
        String webServiceAccessType = "" + interfaceInfoConfig.getWebServiceAccessType();

        Map<String, Object> map = Maps.newHashMap();

        if (Common.isEmpty(inpatient_by_ward_json)) {
            if (!"2".equals(webServiceAccessType)) {
                map.put(interfaceInfoConfig.getInterfaceName() + "." + DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisInStatus, ",", ""));
                map.put(interfaceInfoConfig.getInterfaceName() + "." + DbConfigContainer.interFieldMapping().get("WARDCODE"), wardCode);
            }
        } else {
            inpatient_by_ward_json = inpatient_by_ward_json.replace("${wardCode}", wardCode);
        }

        List<MyRecord<String, Object>> webServiceRequestRes = WebServiceRequestUtil.requestData(inpatient_by_ward_json, map, dto);

        return webServiceRequestRes;
    }

    @Override
    public List<MyRecord<String, Object>> listOutPatients(List<String> mrnList, List<String> pidList) throws Exception {
        List<MyRecord<String, Object>> result = new ArrayList<>();
        // An empty patient-id list returns before any request is made, so the result is an empty
        // list.
        if (CommUtil.getInst().isListNull(pidList)) {
            return result;
        }
        DbConfigDto dto = DbConfigContainer.get();
        WSInterfaceInfoConfigDto interfaceInfoConfig = (WSInterfaceInfoConfigDto)dto.getInterfaceInfoConfig();
        String webServiceAccessType = "" + interfaceInfoConfig.getWebServiceAccessType();

        /**分批读取*/
        List<List<String>> mrnBatchList = CommUtil.getInst().split(InfoSynVar.splitBatchSize, mrnList);
        List<List<String>> pidBatchList = CommUtil.getInst().split(InfoSynVar.splitBatchSize, pidList);

        for(int i = 0;i < pidBatchList.size();i++){

            List<String> pidBatch = pidBatchList.get(i);
            List<String> mrnBatch = mrnBatchList.get(i);

            // The template is read again for every batch because the previous iteration overwrote
            // this variable with its replaced text, which no longer contains the placeholders.
            String outpatient_by_pid_or_mrn_json = CommUtil.getParam("outpatient_by_pid_or_mrn");;

            Map<String, Object> map = Maps.newHashMap();

            if (Common.isEmpty(outpatient_by_pid_or_mrn_json)) {
                // Without a template, only status and patient ids filter the request; the MRN
                // batch is used only by the template path.
                if (!"2".equals(webServiceAccessType)) {
                    map.put(interfaceInfoConfig.getInterfaceName() + "." + DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", ""));
                    map.put(interfaceInfoConfig.getInterfaceName() + "." + DbConfigContainer.interFieldMapping().get("PATIENTID"), Common.listJoinString(pidBatch, ",", ""));
                }
            } else {
                outpatient_by_pid_or_mrn_json = outpatient_by_pid_or_mrn_json.replace("${pidList}", Common.listJoinString(pidBatch, ",", ""))
                    .replace("${mrnList}", Common.listJoinString(mrnBatch, ",", ""));
            }

            List<MyRecord<String, Object>> webServiceRequestRes = WebServiceRequestUtil.requestData(outpatient_by_pid_or_mrn_json, map, dto);

            // Rows from all batches are appended in batch order into one list.
            result.addAll(webServiceRequestRes);
        }

        return result;
    }

    @Override
    public List<MyRecord<String, Object>> listOutPatients2(Date start, Date end) throws Exception {
        // A missing bound returns an empty list without contacting the service.
        if (start == null || end == null) {
            return new ArrayList<>();
        }
        String outpatient_by_outtime_json = CommUtil.getParam("outpatient_by_outtime");
        DbConfigDto dto = DbConfigContainer.get();
        WSInterfaceInfoConfigDto interfaceInfoConfig = (WSInterfaceInfoConfigDto)dto.getInterfaceInfoConfig();
        String webServiceAccessType = "" + interfaceInfoConfig.getWebServiceAccessType();

        Map<String, Object> map = Maps.newHashMap();
        if (Common.isEmpty(outpatient_by_outtime_json)) {
            if (!"2".equals(webServiceAccessType)) {
                map.put(interfaceInfoConfig.getInterfaceName() + "." + DbConfigContainer.interFieldMapping().get("STATUS"), Common.listJoinString(InfoSynConfigAll.hisOutStatus, ",", ""));
                // Both bounds use the same mapped column with "START" or "END" appended, giving a
                // time range as two keys.
                map.put(interfaceInfoConfig.getInterfaceName() + "." + DbConfigContainer.interFieldMapping().get("OUTADMITTIME") + "START", DateUtil.formatDateYMDHMS(start));
                map.put(interfaceInfoConfig.getInterfaceName() + "." + DbConfigContainer.interFieldMapping().get("OUTADMITTIME") + "END", DateUtil.formatDateYMDHMS(end));
            }
        } else {
            outpatient_by_outtime_json = outpatient_by_outtime_json.replace("${start}", DateUtil.formatDateYMDHMS(start))
                .replace("${end}", DateUtil.formatDateYMDHMS(end));
        }

        List<MyRecord<String, Object>> webServiceRequestRes = WebServiceRequestUtil.requestData(outpatient_by_outtime_json, map, dto);

        return webServiceRequestRes;
    }

    @Override
    public List<MyRecord<String, Object>> listWards() throws Exception {
        // Wards, departments and users take no conditions: the matching "_all" template is sent
        // with an empty map.
        return WebServiceRequestUtil.requestData(CommUtil.getParam("ward_all"), Maps.newHashMap(), DbConfigContainer.get());
    }

    @Override
    public List<MyRecord<String, Object>> listDepts() throws Exception {
        return WebServiceRequestUtil.requestData(CommUtil.getParam("dept_all"), Maps.newHashMap(), DbConfigContainer.get());
    }

    @Override
    public List<MyRecord<String, Object>> listUsers() throws Exception {
        return WebServiceRequestUtil.requestData(CommUtil.getParam("user_all"), Maps.newHashMap(), DbConfigContainer.get());
    }

    /**
     * 转科患者：单个患者按患者ID，否则按转入病区；转入时间加 START/END 后缀作为时间范围参数
     */
    @Override
    public List<MyRecord<String, Object>> getTransferPatientWithSingleOrWardFromHis(String wardCode, String keyword,
                                                                                     String startTime, String endTime, String type) {
        Map<String, Object> map = Maps.newHashMap();
        // Only the exact type "single" filters by patient id; any other value, including null,
        // filters by the turn-in ward.
        if ("single".equals(type)) {
            putParam(map, GlobalConfig.transfer_patientId_alias, "", keyword);
        } else {
            putParam(map, GlobalConfig.transfer_turnInWardCode_alias, "", wardCode);
        }
        putParam(map, GlobalConfig.transfer_turnInTime_alias, "START", startTime);
        putParam(map, GlobalConfig.transfer_turnInTime_alias, "END", endTime);
        // No template is passed, so the request is defined entirely by the map; putParam drops
        // empty bounds, leaving no condition for that end of the range.
        return request(null, map);
    }

    /**
     * 通用取数：请求内容为接口参数【同步类型_all】
     */
    @Override
    public List<MyRecord<String, Object>> commonData(CommonDataQuery query) {
        // The sync type is lowercased before "_all" is appended, so type "DEPT" reads parameter
        // "dept_all".
        return request(CommUtil.getParam(query.getSynType().toLowerCase() + "_all"), Maps.newHashMap());
    }

    @Override
    public List<MyRecord<String, Object>> listLisReport(String pid, String mrn, int series) {
        String json = CommUtil.getParam(InfoSynDetailConstant.param_lisReport_by_pid);
        Map<String, Object> map = Maps.newHashMap();
        if (Common.isEmpty(json)) {
            putParam(map, GlobalConfig.LIS_REPORT_COLUMN_patientId, "", pid);
            putParam(map, GlobalConfig.LIS_REPORT_COLUMN_mrn, "", mrn);
            // A series of zero or less becomes null, which putParam treats as empty and leaves out
            // of the map.
            putParam(map, GlobalConfig.LIS_REPORT_COLUMN_series, "", series > 0 ? series : null);
        } else {
            // In the template path the series is always substituted as written, even when it is
            // zero or negative.
            json = json.replace("${pid}", Common.checkNull(pid)).replace("${mrn}", Common.checkNull(mrn)).replace("${series}", String.valueOf(series));
        }
        return request(json, map);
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
        String json = CommUtil.getParam(InfoSynDetailConstant.param_lisReportItem_by_reportId);
        Map<String, Object> map = Maps.newHashMap();
        if (Common.isEmpty(json)) {
            // The report id is the only condition for fetching report items.
            putParam(map, GlobalConfig.LIS_REPORT_ITEM_COLUMN_reportId, "", reportId);
        } else {
            json = json.replace("${reportId}", Common.checkNull(reportId));
        }
        return request(json, map);
    }

    /**
     * 按“接口名.实体属性对应的接口列名（加后缀）”放入条件；访问方式为 2、列未配置或值为空时不放
     */
    private void putParam(Map<String, Object> map, String entityAttribute, String suffix, Object value) {
        // The configuration is read again on each call, so conditions follow whatever
        // DbConfigContainer holds at that moment.
        WSInterfaceInfoConfigDto interfaceInfoConfig = (WSInterfaceInfoConfigDto) DbConfigContainer.get().getInterfaceInfoConfig();
        String column = DbConfigContainer.interFieldMapping().get(entityAttribute);
        // The access-type check here matches the "2" string checks in the earlier methods; an
        // entity attribute with no mapped column is skipped silently.
        if (interfaceInfoConfig.getWebServiceAccessType() != 2 && column != null && !Common.isEmpty(value)) {
            // The suffix is appended directly with no separator, e.g. interface "X", column "TIME"
            // and suffix "START" give the key "X.TIMESTART".
            map.put(interfaceInfoConfig.getInterfaceName() + "." + column + suffix, value);
        }
    }

    private List<MyRecord<String, Object>> request(String json, Map<String, Object> map) {
        try {
            // Any checked exception from requestData is rethrown as a RuntimeException with the
            // original as its cause, so the calling methods need no throws clause.
            return WebServiceRequestUtil.requestData(json, map, DbConfigContainer.get());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
