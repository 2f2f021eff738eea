/*
 * Looks up hospital staff rows, either a single one by userId or a filtered list built from a
 * request.
 */
package np.module.base.dal.mysql.hospital;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 人员表 Mapper
 *
 */
@Mapper
public interface HospitalUserMapper extends BaseMapperX<HospitalUserDO> {


    default HospitalUserDO selectByUserId(Long userId){
        return selectOne(HospitalUserDO::getUserId,userId);
    }


    /**
     * userIdList is matched against the id column, not userId, and wechat ids by list membership;
     * name uses like and hospId equality. Rows are sorted by department, then by name within each
     * department.
     */
    default List<HospitalUserDO> getHospitalUserList(HospitalUserReqDTO reqDTO) {
        LambdaQueryWrapperX<HospitalUserDO> wrapperX = new LambdaQueryWrapperX<>();
        wrapperX
                .inIfPresent(HospitalUserDO::getWechatId,reqDTO.getWechatIdList())
                .inIfPresent(HospitalUserDO::getId,reqDTO.getUserIdList())
                .likeIfPresent(HospitalUserDO::getName,reqDTO.getUserName())
                .eqIfPresent(HospitalUserDO::getHospId,reqDTO.getHospId())
                .orderByAsc(HospitalUserDO::getDepartment)
                .orderByAsc(HospitalUserDO::getName);
        return selectList(wrapperX);
    }

}
