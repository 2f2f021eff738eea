/*
 * Contract for storing lab reports as a single report, as a report with its detail lines, or as a
 * batch of reports.
 */
package np.edc.receive.common.service;

import java.util.List;

import np.edc.receive.common.dal.dataobject.LisReport;
import np.edc.receive.common.dal.dataobject.LisReportDetail;

public interface LisReportManager {

    int saveOrUpdate(LisReport report);

    int saveOrUpdate(LisReport report,List<LisReportDetail>  details);

    void saveOrUpdate(List<LisReport> reportList);
}
