/*
 * Contract for storing imaging reports, one at a time or as a batch.
 */
package np.edc.receive.common.service;

import java.util.List;

import np.edc.receive.common.dal.dataobject.PacsReport;

public interface PacsReportManager {

    int saveOrUpdate(PacsReport report);

    void saveOrUpdate(List<PacsReport> reportList);
}
