/*
 * Reads activity registration rows through MyBatis-Plus lambda wrappers built from a
 * RegistrationParamVO, as a list, a single row or a page. The three methods share the id, status,
 * user, patient, activity and team equality filters but differ beyond that. The list adds patient
 * and team lists, a send-time range and the send type. The page adds those plus a sender list and
 * newest-first ordering, and the single lookup uses only the equality filters.
 */
package np.module.base.dal.mysql.activity;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.activity.ActivityRegistrationDO;
import np.module.system.controller.app.activity.vo.RegistrationParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 活动报名表(ActivityRegistration)数据Mapper
 *
 */
@Mapper
public interface ActivityRegistrationMapper extends BaseMapper<ActivityRegistrationDO> {
    default List<ActivityRegistrationDO> listByParams(RegistrationParamVO param) {
        // Send time bounds are inclusive on both ends, so a sendStartTime and sendEndTime set to
        // the same instant match rows sent exactly then. The wrapper sets no ordering, so rows
        // come back in no stated order.
        return this.selectList(new LambdaQueryWrapperX<ActivityRegistrationDO>().eqIfPresent(ActivityRegistrationDO::getId, param.getId())
                .eqIfPresent(ActivityRegistrationDO::getStatus, param.getStatus())
                .eqIfPresent(ActivityRegistrationDO::getWxUserId, param.getWxUserId())
                .eqIfPresent(ActivityRegistrationDO::getPatientId, param.getPatientId())
                .eqIfPresent(ActivityRegistrationDO::getActivityId, param.getActivityId())
                .inIfPresent(ActivityRegistrationDO::getPatientId, param.getPatientIdList())
                .inIfPresent(ActivityRegistrationDO::getTeamId, param.getTeamIdList())
                .geIfPresent(ActivityRegistrationDO::getSendTime, param.getSendStartTime())
                .leIfPresent(ActivityRegistrationDO::getSendTime, param.getSendEndTime())
                .eqIfPresent(ActivityRegistrationDO::getSendType, param.getSendType())
                .eqIfPresent(ActivityRegistrationDO::getTeamId, param.getTeamId()));
    }

    default ActivityRegistrationDO getOneByParam(RegistrationParamVO param) {
        // last appends the raw text limit 1 to the SQL, so selectOne receives at most one row and
        // does not raise an error when several registrations match. With no ORDER BY, the database
        // decides which match is returned.
        return this.selectOne(new LambdaQueryWrapperX<ActivityRegistrationDO>().eqIfPresent(ActivityRegistrationDO::getId, param.getId())
                .eqIfPresent(ActivityRegistrationDO::getStatus, param.getStatus())
                .eqIfPresent(ActivityRegistrationDO::getWxUserId, param.getWxUserId())
                .eqIfPresent(ActivityRegistrationDO::getPatientId, param.getPatientId())
                .eqIfPresent(ActivityRegistrationDO::getActivityId, param.getActivityId())
                .eqIfPresent(ActivityRegistrationDO::getTeamId, param.getTeamId()).last("limit 1"));
    }

    default Page<ActivityRegistrationDO> getPageByParams(RegistrationParamVO vo) {
        LambdaQueryWrapperX<ActivityRegistrationDO> queryWrapperX = new LambdaQueryWrapperX<ActivityRegistrationDO>()
                .eqIfPresent(ActivityRegistrationDO::getId, vo.getId())
                .eqIfPresent(ActivityRegistrationDO::getStatus, vo.getStatus())
                .eqIfPresent(ActivityRegistrationDO::getWxUserId, vo.getWxUserId())
                .eqIfPresent(ActivityRegistrationDO::getPatientId, vo.getPatientId())
                .eqIfPresent(ActivityRegistrationDO::getActivityId, vo.getActivityId())
                .eqIfPresent(ActivityRegistrationDO::getTeamId, vo.getTeamId())
                .inIfPresent(ActivityRegistrationDO::getPatientId, vo.getPatientIdList())
                .inIfPresent(ActivityRegistrationDO::getSender, vo.getSenderIdList())
                .inIfPresent(ActivityRegistrationDO::getTeamId, vo.getTeamIdList())
                .geIfPresent(ActivityRegistrationDO::getSendTime, vo.getSendStartTime())
                .leIfPresent(ActivityRegistrationDO::getSendTime, vo.getSendEndTime()).eqIfPresent(ActivityRegistrationDO::getSendType, vo.getSendType()).orderByDesc(ActivityRegistrationDO::getSendTime);
        // Ordering by sendTime descending puts the latest sends on page 1, and pageNo and pageSize
        // map directly to the Page's current page and size.
        return selectPage(new Page<>(vo.getPageNo(), vo.getPageSize()),
                queryWrapperX);
    }


}
