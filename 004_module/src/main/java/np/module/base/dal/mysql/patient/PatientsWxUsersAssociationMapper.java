/*
 * Reads links between patients and WeChat users, either the newest single link or every link
 * matching id filters. It extends the plain MyBatis-Plus `BaseMapper` and builds its conditions
 * with the project's query wrapper.
 */
package np.module.base.dal.mysql.patient;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.ArrayList;
import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.patient.PatientsWxUsersAssociationDO;
import np.module.system.controller.admin.patient.vo.PatientAssociationVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsWxUsersAssociationMapper extends BaseMapper<PatientsWxUsersAssociationDO> {
    /**
     * Several links can match, so rows are sorted newest first by create time and cut to one with
     * `limit 1`. This keeps `selectOne` from failing on multiple results.
     */
    default PatientsWxUsersAssociationDO selectOneByParam(PatientAssociationVO associationVO) {
        return selectOne(new LambdaQueryWrapperX<PatientsWxUsersAssociationDO>()
                .eqIfPresent(PatientsWxUsersAssociationDO::getPatientId,associationVO.getPatientId())
                .eqIfPresent(PatientsWxUsersAssociationDO::getWxUserId,associationVO.getWxUserId())
                .orderByDesc(PatientsWxUsersAssociationDO::getCreateTime)
                .last("limit 1"));
    }

    default List<PatientsWxUsersAssociationDO> selectListByParam(PatientAssociationVO associationVO) {
        // An id list that is present but empty means "match none", so the method returns an empty
        // list without querying. A null list instead leaves that filter unused.
        if ((associationVO.getWxUserIds()!=null && associationVO.getWxUserIds().isEmpty() )
        ||
        (associationVO.getPatientIds() != null && associationVO.getPatientIds().isEmpty() )
        ){
            return new ArrayList<>();
        }
        return selectList(new LambdaQueryWrapperX<PatientsWxUsersAssociationDO>()
                .eqIfPresent(PatientsWxUsersAssociationDO::getPatientId,associationVO.getPatientId())
                .eqIfPresent(PatientsWxUsersAssociationDO::getWxUserId,associationVO.getWxUserId())
                .inIfPresent(PatientsWxUsersAssociationDO::getPatientId,associationVO.getPatientIds())
                .inIfPresent(PatientsWxUsersAssociationDO::getWxUserId,associationVO.getWxUserIds())
                .orderByDesc(PatientsWxUsersAssociationDO::getCreateTime)
                );


    }


}
