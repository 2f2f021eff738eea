/*
 * Stores lab reports keyed by report id, inserting when no row has that REPORT_ID and updating
 * otherwise. The batch method feeds each report's own detail list into the two-argument overload,
 * which also replaces that report's detail rows. A whole batch runs in one transaction, so an
 * exception rolls back every report in it.
 */
package np.edc.receive.common.service;

import java.util.List;

import np.edc.receive.common.dal.dataobject.LisReport;
import np.edc.receive.common.dal.dataobject.LisReportDetail;
import np.edc.receive.common.dal.mysql.LisReportDetailMapper;
import np.edc.receive.common.dal.mysql.LisReportMapper;
import np.framework.common.util.data.Common;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class LisReportManagerImpl implements LisReportManager {

    private LisReportMapper lisReportMapper;

    private LisReportDetailMapper lisReportDetailMapper;

    public LisReportManagerImpl(LisReportMapper lisReportMapper, LisReportDetailMapper lisReportDetailMapper){
        this.lisReportMapper = lisReportMapper;
        this.lisReportDetailMapper = lisReportDetailMapper;
    }


    /**
     * 保存或者更新检验报告
     * @param report
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public int saveOrUpdate(LisReport report) {
        // Returns the affected-row count of whichever insert or update runs.
        LisReport localReport = lisReportMapper.selectOne("REPORT_ID", report.getReportId());
        if (localReport == null) {
            return lisReportMapper.insert(report);
        }
        return lisReportMapper.updateById(report);
    }

    /**
     * 保存或者更新检验报告
     * @param report
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public int saveOrUpdate(LisReport report, List<LisReportDetail> details) {
        LisReport localReport = lisReportMapper.selectOne("REPORT_ID", report.getReportId());
        if (localReport == null) {
            lisReportMapper.insert(report);
        }else {
            lisReportMapper.updateById(report);
        }
        //明细先删后增
        lisReportDetailMapper.deleteByReportId(report.getReportId());
        // An empty list leaves the report with no detail rows after the delete, and the loop
        // iterates the list directly, so a null list throws here.
        for (LisReportDetail detail : details) {
            lisReportDetailMapper.insert(detail);
        }
        // Returns 1 whatever number of rows was written.
        return 1;
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveOrUpdate(List<LisReport> reportList) {
        if (Common.isEmpty(reportList)) {
            return;
        }
        for (LisReport report : reportList) {
            // This is a call on this, so each report's write joins the outer transaction.
            saveOrUpdate(report,report.getDetailList());
        }
    }
}
