/*
 * Queries the link rows between staff users and patient users. Each default method builds a lambda
 * wrapper on this table, runs selectList, then reshapes the rows into a staff-id map, a filtered
 * list, a flat patient-id list, or staff id to patient ids. The two methods taking a user id list
 * return an empty result without querying when it is null or empty.
 */
package np.module.base.dal.mysql.hospital;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.hospital.HospitalUserWxUserDO;
import np.module.system.controller.admin.hospital.vo.UserWxUserParamsVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 医护人员与患者用户关联 Mapper
 *
 */
@Mapper
public interface HospitalUserPatientsUserMapper extends BaseMapperX<HospitalUserWxUserDO> {

    default Map<String, HospitalUserWxUserDO> getHospitalUserByPatientsUserId(String wxUserId) {
        LambdaQueryWrapperX<HospitalUserWxUserDO> wrapperX = new LambdaQueryWrapperX<>();
        wrapperX.eqIfPresent(HospitalUserWxUserDO::getPatientsUserId, wxUserId);
        List<HospitalUserWxUserDO> userWxUserDOS = selectList(wrapperX);
        // Keys are staff user ids; if one patient is linked to the same staff user twice,
        // Collectors.toMap throws IllegalStateException on the duplicate key.
        return userWxUserDOS.stream().collect(Collectors.toMap(HospitalUserWxUserDO::getUserId, Function.identity()));
    }

    default List<HospitalUserWxUserDO> listByParams(UserWxUserParamsVO paramsVO){
        LambdaQueryWrapperX<HospitalUserWxUserDO> queryWrapperX = new LambdaQueryWrapperX<>();
        // The chained conditions are joined with AND, so setting both the single id and the id
        // list on one column narrows to rows meeting both. The add-time bounds are inclusive:
        // start 10:00 and end 12:00 keep rows added at exactly 10:00 or 12:00.
        queryWrapperX
                .eqIfPresent(HospitalUserWxUserDO::getPatientsUserId,paramsVO.getPatientUserId())
                .inIfPresent(HospitalUserWxUserDO::getPatientsUserId,paramsVO.getPatientUserIds())
                .eqIfPresent(HospitalUserWxUserDO::getUserId,paramsVO.getUserId())
                .inIfPresent(HospitalUserWxUserDO::getUserId,paramsVO.getUserIds())
                .eqIfPresent(HospitalUserWxUserDO::getStatus,paramsVO.getStatus())
                .geIfPresent(HospitalUserWxUserDO::getAddTime,paramsVO.getAddStartTime())
                .leIfPresent(HospitalUserWxUserDO::getAddTime,paramsVO.getAddEndTime())
        ;
        return selectList(queryWrapperX);
    }

    /**
     * 通用方法：根据医护ID列表查询关联的微信用户ID列表
     *
     * @param userIds 医护用户ID列表
     * @return 微信用户ID列表
     */
    default List<String> selectPatientsByHospitalUserAndTeamId(List<String> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            // This empty result is immutable, as is the Stream.toList result below, so callers
            // cannot add to either.
            return List.of();
        }
        LambdaQueryWrapperX<HospitalUserWxUserDO> queryWrapperX = new LambdaQueryWrapperX<>();
        queryWrapperX
                .inIfPresent(HospitalUserWxUserDO::getUserId, userIds);
        // A patient linked to several of the given staff users appears once per link, so
        // duplicates are kept.
        return selectList(queryWrapperX).stream().map(HospitalUserWxUserDO::getPatientsUserId).toList();
    }

    /**
     * 批量查询多个医护ID关联的微信用户ID
     *
     * @param userIds 医护用户ID列表
     * @return 医护ID -> 患者ID列表的Map
     */
    default Map<String, List<String>> selectPatientsByHospitalUserBatch(List<String> userIds) {
        // Unlike the method above, the empty case here returns a mutable HashMap.
        if (userIds == null || userIds.isEmpty()) {
            return new HashMap<>();
        }

        LambdaQueryWrapperX<HospitalUserWxUserDO> queryWrapperX = new LambdaQueryWrapperX<>();
        queryWrapperX
                .inIfPresent(HospitalUserWxUserDO::getUserId, userIds);

        // Staff ids with no link rows are absent from the map rather than mapped to an empty list.
        // For ids [A, B] and rows (A,p1), (A,p2), the result is {A=[p1, p2]} with no entry for B.
        return selectList(queryWrapperX)
                .stream()
                .collect(java.util.stream.Collectors.groupingBy(
                        HospitalUserWxUserDO::getUserId,
                        java.util.stream.Collectors.mapping(
                                HospitalUserWxUserDO::getPatientsUserId,
                                java.util.stream.Collectors.toList()
                        )
                ));
    }

    /**
     * Takes a collection of staff user ids and returns whole link rows as a list.
     */
    List<HospitalUserWxUserDO> getLastAddTimeMapByUserIds(Collection<String> userIds);
}
