/*
 * Reads patient-to-team link rows and returns them grouped by patient id. The one default method
 * builds a lambda query from the team, patient and patient-list filters in AddPatientParamsVO. It
 * then runs the query through the inherited selectList and groups the rows in memory.
 */
package np.wx.dal.mapper.patient;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.wx.dal.dataobject.patient.PatientsTeamDO;
import np.wx.dal.vo.patient.AddPatientParamsVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsTeamMapper extends BaseMapper<PatientsTeamDO> {


    /**
     * 获取患者所在团队，按患者分组
     *
     * @param reqVO 查询条件
     * @return 查询结果
     */

    default Map<String, List<PatientsTeamDO>> getPatientsTeamMap(AddPatientParamsVO reqVO) {

        // The method references are cast to SFunction & Serializable because the wrapper is raw,
        // and MyBatis-Plus reads column names from serializable lambdas. groupingBy throws if a
        // row has a null patientId. For example, rows (A,p1), (B,p1) and (A,p2) give {p1:[A,B],
        // p2:[A]}.
        return (Map) selectList(new LambdaQueryWrapperX()
                .eqIfPresent((SFunction<PatientsTeamDO, ?> & Serializable) PatientsTeamDO::getTeamId, reqVO.getTeamId())
                .eqIfPresent((SFunction<PatientsTeamDO, ?> & Serializable) PatientsTeamDO::getPatientId, reqVO.getPatientId())
                .inIfPresent((SFunction<PatientsTeamDO, ?> & Serializable) PatientsTeamDO::getPatientId, reqVO.getPatientIds())).stream().collect(
                Collectors.groupingBy(PatientsTeamDO::getPatientId)
        );
    }
}
