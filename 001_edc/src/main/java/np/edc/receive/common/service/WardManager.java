/*
 * Contract for ward records: lookup by id or row id, single and batch save, department updates,
 * and filling ward names on inpatients and transfers from stored wards.
 */
package np.edc.receive.common.service;

import java.util.List;

import np.edc.receive.common.dal.dataobject.Inpatient;
import np.edc.receive.common.dal.dataobject.InpatientTransfer;
import np.edc.receive.common.dal.dataobject.Ward;

public interface WardManager {
    Ward selectByPrimaryKey(Integer id);

    int saveOrUpdate(Ward record);

    void saveOrUpdate(List<Ward> wardList);

    Ward getByRowId(String wardRowId);

    void updateDeptInfo(List<Ward> wardList);

    void fillName4Pat(List<Inpatient> patientList);

    void fillName(List<InpatientTransfer> transferList);
}
