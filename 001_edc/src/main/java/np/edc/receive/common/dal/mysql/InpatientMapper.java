/*
 * Data access for inpatient records. Admission cancel, discharge and discharge cancel are keyed by
 * patient index number. Bed, ward, department, doctor, nurse, nursing level and allergy updates
 * take the whole record. Reads go by patient id. updateTurnInfo picks the update to use from the
 * ward code, and list batches long id lists into several queries.
 */
package np.edc.receive.common.dal.mysql;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import np.edc.receive.common.dal.dataobject.Inpatient;
import np.framework.common.util.data.Common;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface InpatientMapper extends BaseMapperX<Inpatient> {

    int getCancelInTimes(@Param("patIndexNo") String patIndexNo);

    void cancelIn(@Param("patIndexNo") String patIndexNo, @Param("newPatIndexNo") String newPatIndexNo, @Param("newPatId") String newPatId);

    void out(@Param("patIndexNo") String patIndexNo, @Param("outAdmitTime") Date outAdmitTime);

    void cancelOut(@Param("patIndexNo") String patIndexNo);

    /**
     * A null record is ignored. With an empty ward code only updateBedNo runs, so a record without
     * a ward code never reaches updateBedNoAndWard. Otherwise bed and ward are written in one
     * statement.
     */
    default void updateTurnInfo(Inpatient inp) {
        if (inp == null) {
            return;
        }
        if (Common.isEmpty(inp.getWardCode())) {
            updateBedNo(inp);
        } else {
            updateBedNoAndWard(inp);
        }
    }

    void updateBedNo(@Param("inp") Inpatient inp);

    void updateBedNoAndWard(@Param("inp") Inpatient inp);

    void updateBedNoAndWardAndDept(@Param("inp") Inpatient inp);

    void updateDoctorAndNurse(@Param("inp") Inpatient inp);

    void updateNursingLevel(@Param("inp") Inpatient inp);

    void updateAllergy(@Param("inp") Inpatient inp);

    /**
     * Empty input returns an empty list without querying. Otherwise ids go in chunks of at most
     * 999, with one IN query each, and the results are concatenated: 1200 ids run queries of 999
     * and 201.
     */
    default List<Inpatient> list(List<String> pidList) {
        if(Common.isEmpty(pidList)) {
            return new ArrayList<>();
        }
        List<Inpatient> retList = new ArrayList<>();
        Lists.partition(pidList, 999).forEach(p -> {
            List<Inpatient> list = selectList(new LambdaQueryWrapperX<Inpatient>()
                    .in(Inpatient::getPatientId, p));
            retList.addAll(Common.isEmpty(list) ? new ArrayList<>() : list);
        });
        return retList;
    }

    /**
     * An empty patientId returns null without querying. visitNo is added through eqIfPresent
     * rather than eq. No ordering is set, so with several matches the row taken as first depends
     * on the database.
     */
    default Inpatient getByCond(String patientId, String visitNo) {
        if (Common.isEmpty(patientId)) {
            return null;
        }
        List<Inpatient> list = selectList(new LambdaQueryWrapperX<Inpatient>()
                .eq(Inpatient::getPatientId, patientId)
                .eqIfPresent(Inpatient::getVisitNo, visitNo));
        return Common.isEmpty(list) ? null : list.get(0);
    }

}
