/*
 * Builds MyBatis-Plus lambda queries over the activity library table from one ActivityParamVO
 * filter, returning either a page or a full list. Both methods apply the same id, team, type,
 * status, name, hospital and id-list conditions and the same team exclusion, so a change to one
 * filter set usually belongs in both.
 */
package np.module.base.dal.mysql.activity;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.activity.ActivityLibDO;
import np.module.system.controller.admin.activity.vo.ActivityParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 活动库表(ActivityLib)数据Mapper
 */
@Mapper
public interface ActivityLibMapper extends BaseMapper<ActivityLibDO> {
    default Page<ActivityLibDO> selectPageByParam(ActivityParamVO vo) {
        LambdaQueryWrapperX<ActivityLibDO> queryWrapperX = new LambdaQueryWrapperX<>();
        queryWrapperX.eqIfPresent(ActivityLibDO::getId,vo.getId())
                .eqIfPresent(ActivityLibDO::getTeamId,vo.getTeamId())
                .eqIfPresent(ActivityLibDO::getType,vo.getType())
                .eqIfPresent(ActivityLibDO::getStatus,vo.getStatus())
                .likeIfPresent(ActivityLibDO::getName,vo.getName())
                .eqIfPresent(ActivityLibDO::getHospId,vo.getHospId())
                .inIfPresent(ActivityLibDO::getTeamId,vo.getTeamIdList())
                .inIfPresent(ActivityLibDO::getId,vo.getIdList());
        // The exclusion is added only when the list holds at least one team id; a null or empty
        // list adds no team exclusion at all.
        if (vo.getNeTeamIdList()!=null&&vo.getNeTeamIdList().size()>0){
            queryWrapperX.notIn(ActivityLibDO::getTeamId,vo.getNeTeamIdList());
        }
        // The Page takes pageNo as the current page and pageSize as the row count, and the wrapper
        // sets no explicit order for the results.
        return selectPage(new Page<>(vo.getPageNo(), vo.getPageSize()),
                queryWrapperX);
    }
    default List<ActivityLibDO> selectListByParam(ActivityParamVO vo) {
        LambdaQueryWrapperX<ActivityLibDO> queryWrapperX = new LambdaQueryWrapperX<>();
        // Uses the same filters as the paged query, but the team exclusion relies on notIn's
        // boolean first argument, which adds the clause only when that test is true, and every
        // matching row is returned at once.
        return selectList(queryWrapperX.eqIfPresent(ActivityLibDO::getId,vo.getId())
                .eqIfPresent(ActivityLibDO::getTeamId,vo.getTeamId())
                .eqIfPresent(ActivityLibDO::getType,vo.getType())
                .eqIfPresent(ActivityLibDO::getStatus,vo.getStatus())
                .likeIfPresent(ActivityLibDO::getName,vo.getName())
                .eqIfPresent(ActivityLibDO::getHospId,vo.getHospId())
                .inIfPresent(ActivityLibDO::getTeamId,vo.getTeamIdList())
                .inIfPresent(ActivityLibDO::getId,vo.getIdList())
                .notIn(vo.getNeTeamIdList()!=null&&vo.getNeTeamIdList().size()>0,ActivityLibDO::getTeamId,vo.getNeTeamIdList()));
    }

}
