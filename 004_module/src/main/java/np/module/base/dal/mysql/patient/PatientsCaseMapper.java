/*
 * Reads patient case rows, either through a paged statement defined in a MyBatis mapping or
 * through a lambda query built from optional filters on hospital, team and patient.
 */
package np.module.base.dal.mysql.patient;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.patient.PatientsCaseDO;
import np.module.system.controller.admin.patient.vo.PatientCaseParamVO;
import np.module.system.controller.admin.patient.vo.req.PatientsCaseReqVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PatientsCaseMapper extends BaseMapper<PatientsCaseDO> {

    /**
     * The request object is referenced in the mapped SQL as paramVO, and the page object carries
     * the number and size of the page to fetch.
     */
    Page<PatientsCaseDO> selectPageByParam(Page<PatientsCaseDO> page, @Param("paramVO") PatientsCaseReqVO caseVO);

    /**
     * All four filters are optional and joined with AND, so giving both a patientId and a
     * patientIdList matches only when that id is also in the list.
     */
    default List<PatientsCaseDO> listByParam(PatientCaseParamVO paramVO) {
        return selectList(
                new LambdaQueryWrapperX<PatientsCaseDO>()
                        .eqIfPresent(PatientsCaseDO::getHospId, paramVO.getHospId())
                        .eqIfPresent(PatientsCaseDO::getTeamId, paramVO.getTeamId())
                        .eqIfPresent(PatientsCaseDO::getPatientId, paramVO.getPatientId())
                        .inIfPresent(PatientsCaseDO::getPatientId, paramVO.getPatientIdList())
        );
    }

}
