/*
 * Fetches lab (LIS) reports and their findings through the adapter returned by
 * AdapterStrategyFactory. Each method maps the adapter's raw records into DTOs with
 * ResponseDataReadUtil against the current DbConfigContainer setting. It then either sorts the
 * reports, folds per-finding rows into one report each, or returns the findings as they come.
 */
package np.edc.transfer.service;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;

import com.google.common.collect.Lists;

import jakarta.annotation.Resource;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import np.edc.collect.annotation.ExtInter;
import np.edc.common.util.ResponseDataReadUtil;
import np.edc.core.container.DbConfigContainer;
import np.edc.core.factory.AdapterStrategyFactory;
import np.edc.enums.InfoSynType;
import np.edc.transfer.api.hospital.dto.req.PatientParam;
import np.edc.transfer.api.hospital.dto.resp.ClinicalReportRes;
import np.edc.transfer.api.hospital.dto.resp.LabFindingRes;
import np.framework.common.constant.Const;

import org.springframework.stereotype.Service;

@Service
public class LisReportServiceImpl implements LisReportService {

    @Resource
    private AdapterStrategyFactory adapterStrategyFactory;

    @Override
    @ExtInter(synType = InfoSynType.LISREPORT)
    public List<ClinicalReportRes> listLisReport(String pid,String mrn,int series) {
        List<ClinicalReportRes> list =  ResponseDataReadUtil.getObjectFromRecords(
                adapterStrategyFactory.getAdapter().listLisReport(pid,mrn,series), ClinicalReportRes.class,
                DbConfigContainer.get());
        // A null or empty list is returned as it is, null included, and is not sorted.
        if (!CollUtil.isNotEmpty(list)){
            return list;
        }
        // Sorts ascending by report time; a missing time is replaced by Const.D_NOW so the
        // comparator never compares null.
        list.sort(Comparator.comparing(c -> c.getReportTime() == null ? Const.D_NOW : c.getReportTime()));
        return list;
    }

    @Override
    @ExtInter(synType = InfoSynType.LISREPORTALL)
    public List<ClinicalReportRes> listLisReportAndDetail(PatientParam param) {
        List<ClinicalReportRes> orginList =  ResponseDataReadUtil.getObjectFromRecords(
                adapterStrategyFactory.getAdapter().listLisReportAndDetail(param.getPid(),param.getMrn(), param.getSeries()),
                ClinicalReportRes.class, DbConfigContainer.get());

        // Unlike listLisReport, a null or empty adapter result becomes a new empty list.
        if (CollUtil.isEmpty(orginList)){
            return Lists.newArrayList();
        }

        List<ClinicalReportRes> list = Lists.newArrayList();
        // The adapter returns one row per finding. Rows are grouped by reportId, and
        // Collectors.groupingBy throws NullPointerException if any reportId is null. Its default
        // HashMap leaves the output order of reports unspecified.
        orginList.stream().collect(Collectors.groupingBy(ClinicalReportRes::getReportId)).forEach((reportId, reportList) -> {
            // The first row of each group stands for the report. For example, rows (A, f1), (A,
            // f2), (B, f3) yield report A with details [f1, f2] and report B with [f3].
            list.add(reportList.get(0));

            reportList.get(0).setLisDetailList(reportList.stream().map(r -> r.getLabFindingRes()).collect(Collectors.toList()));
            // The single finding is cleared after being copied into the detail list, so it appears
            // only there.
            reportList.get(0).setLabFindingRes(null);
            reportList.get(0).setHaveDetailsFlag(true);

        });
        return list;
    }

    @Override
    @ExtInter(synType = InfoSynType.LISREPORTITEM)
    public List<LabFindingRes> getLabFinding(String reportId) {
        // A null or empty reportId returns an empty list without calling the adapter.
        if (StrUtil.isEmpty(reportId)){
            return Lists.newArrayList();
        }

        return ResponseDataReadUtil.getObjectFromRecords(adapterStrategyFactory.getAdapter().getLabFinding(reportId), LabFindingRes.class,
                DbConfigContainer.get());
    }
}
