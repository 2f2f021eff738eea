/*
 * Reads and writes patient master records through MyBatis-Plus lambda queries on PatientsDO.
 * Lookups are built from optional request fields, and each filled field adds one AND condition.
 * The fuller query also filters on archive state, where a null flag means no archive filter.
 * Writes use insert and an update matched on the id column.
 */
package np.module.base.dal.mysql.patient;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

import java.util.List;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.patient.dto.req.PatientReqDTO;
import np.module.base.dal.dataobject.patient.PatientsDO;
import np.module.system.controller.admin.patient.vo.PatientReqVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsMapper extends BaseMapperX<PatientsDO> {

    /**
     * Filters on a single id and on an id list are both kept, so they narrow each other;
     * likeIfPresent matches the name anywhere in the text.
     */
    default List<PatientsDO> selectByParam(PatientReqVO patientReqVO) {
        return selectList(new LambdaQueryWrapperX<PatientsDO>()
                .eqIfPresent(PatientsDO::getId, patientReqVO.getPatientId())
                .eqIfPresent(PatientsDO::getArchiveType, patientReqVO.getArchiveType())
                .inIfPresent(PatientsDO::getId, patientReqVO.getPatientIdList())
                .likeIfPresent(PatientsDO::getName, patientReqVO.getPatientName()));
    }

    default int savePatient(PatientsDO patientsDO) {
        // Returns the number of inserted rows reported by MyBatis-Plus.
        return insert(patientsDO);
    }

    default int update(PatientsDO updateObj) {
        // Matches the row by id through a wrapper, and the int result is the number of rows
        // changed, 0 when no row has that id.
        return update(updateObj, new LambdaQueryWrapperX<PatientsDO>()
                .eq(PatientsDO::getId, updateObj.getId())
        );
    }

    /**
     * Create-time and archive-time bounds are inclusive, and each end may be given alone.
     */
    default List<PatientsDO> getPatientsByParam(PatientReqDTO patientReqDTO) {
        LambdaQueryWrapper<PatientsDO> lambdaQueryWrapper = new LambdaQueryWrapperX<PatientsDO>()
                .eqIfPresent(PatientsDO::getWxUserId, patientReqDTO.getWxUserId())
                .inIfPresent(PatientsDO::getWxUserId, patientReqDTO.getWxUserIdList())
                .inIfPresent(PatientsDO::getId, patientReqDTO.getIdList())
                .eqIfPresent(PatientsDO::getId, patientReqDTO.getPatientId())
                .likeIfPresent(PatientsDO::getName, patientReqDTO.getPatientName())
                .geIfPresent(BaseNoLogicDO::getCreateTime, patientReqDTO.getStartCreateTime())
                .leIfPresent(BaseNoLogicDO::getCreateTime, patientReqDTO.getEndCreateTime())
                .geIfPresent(PatientsDO::getArchiveTime, patientReqDTO.getStartArchiveTime())
                .leIfPresent(PatientsDO::getArchiveTime, patientReqDTO.getEndArchiveTime());
        // isArchive is three-valued: null applies no archive filter and sorts by newest creation,
        // true keeps archived rows sorted by newest archive time, and false keeps only NO_ARCHIVED
        // rows sorted by newest creation.
        if (null != patientReqDTO.getIsArchive()) {
            //已归档
            if (patientReqDTO.getIsArchive()) {
                // SQL inequality never matches NULL, so the isNull branch is needed to keep rows
                // whose archive type was never set.
                lambdaQueryWrapper.and(wp -> wp.isNull(PatientsDO::getArchiveType)
                        .or()
                        .ne(PatientsDO::getArchiveType, "NO_ARCHIVED")).orderByDesc(PatientsDO::getArchiveTime);
            }
            //尚未归档
            else {
                lambdaQueryWrapper.and(wp -> wp.isNotNull(PatientsDO::getArchiveType)
                        .eq(PatientsDO::getArchiveType, "NO_ARCHIVED")).orderByDesc(BaseNoLogicDO::getCreateTime);
            }
        } else {
            lambdaQueryWrapper.orderByDesc(BaseNoLogicDO::getCreateTime);
        }
        return selectList(lambdaQueryWrapper);
    }


}
