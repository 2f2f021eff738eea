/*
 * Stores and looks up patient-to-team links for the team table. A request object is copied
 * straight into a row for saving, and the same kind of request supplies team and patient filters
 * for lookups, whose results come back grouped by patient.
 */
package np.module.base.dal.mysql.patient;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.system.controller.app.patient.vo.AddPatientToDoctorTeamVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsTeamMapper extends BaseMapperX<PatientsTeamDO> {
    /**
     * The request is copied field by field into a new row, so any field missing from the request
     * stays null on that row before the insert-or-update.
     */
    default void  savePatientToDoctorTeam(AddPatientToDoctorTeamVO reqVO){
        insertOrUpdate(BeanUtils.toBean(reqVO,PatientsTeamDO.class));
    }

    /**
     * The filters combine with AND, so a patient id and a patient id list together must both
     * match. Rows are bucketed by patient id with groupingBy, which throws if any matched row has
     * a null patient id.
     */
    default Map<String,List<PatientsTeamDO>> getPatientsTeamMap(AddPatientToDoctorTeamVO reqVO){
        return selectList(new LambdaQueryWrapperX<PatientsTeamDO>()
                .eqIfPresent(PatientsTeamDO::getTeamId,reqVO.getTeamId())
                .inIfPresent(PatientsTeamDO::getPatientId,reqVO.getPatientIdList())
                .eqIfPresent(PatientsTeamDO::getPatientId,reqVO.getPatientId())
                .inIfPresent(PatientsTeamDO::getTeamId,reqVO.getTeamIdList()))
                .stream().collect(Collectors.groupingBy(PatientsTeamDO::getPatientId));
    }
}
