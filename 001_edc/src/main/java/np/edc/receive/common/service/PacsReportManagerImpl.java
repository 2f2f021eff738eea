/*
 * Stores imaging reports, choosing insert or update by whether a row with the same REPORT_ID
 * exists. The list overload applies the single-report method to each entry inside one transaction,
 * so a failure rolls back the whole batch.
 */
package np.edc.receive.common.service;

import java.util.List;

import np.edc.receive.common.dal.dataobject.PacsReport;
import np.edc.receive.common.dal.mysql.PacsReportMapper;
import np.framework.common.util.data.Common;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class PacsReportManagerImpl implements PacsReportManager {

    private PacsReportMapper pacsReportMapper;

    public PacsReportManagerImpl(PacsReportMapper pacsReportMapper){
        this.pacsReportMapper = pacsReportMapper;
    }

    /**
     * 保存或者更新检查报告
     * @param report
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public int saveOrUpdate(PacsReport report) {
        // Returns the affected-row count of whichever write runs.
        PacsReport localReport = pacsReportMapper.selectOne("REPORT_ID", report.getReportId());
        if (localReport == null) {
            return pacsReportMapper.insert(report);
        }
        return pacsReportMapper.updateById(report);
    }

    @Transactional(rollbackFor = Exception.class)
    @Override
    public void saveOrUpdate(List<PacsReport> reportList) {
        if (Common.isEmpty(reportList)) {
            return;
        }
        // The method reference calls this directly, so each report's write runs inside this
        // method's transaction.
        reportList.forEach(this::saveOrUpdate);
    }
}
