/*
 * Queries moment interactions such as likes and comments. The conditions are built once in
 * buildQuery and shared by the paged and the unpaged lookups, so both apply the same filters and
 * the same newest-first order. When both momentId and momentIdList are supplied, both conditions
 * are added and combined, unlike MomentLibMapper, which uses its id list only when no single id is
 * given.
 */
package np.module.base.dal.mysql.moment;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.moment.MomentInteractionDO;
import np.module.system.controller.admin.moment.vo.MomentInteractionParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 朋友圈互动（点赞、评论）Mapper
 */
@Mapper
public interface MomentInteractionMapper extends BaseMapperX<MomentInteractionDO> {

    /**
     * 按条件分页查询互动记录，按互动时间倒序
     */
    default Page<MomentInteractionDO> getPageByParam(MomentInteractionParamVO paramVO) {
        // Wraps the shared query in a MyBatis-Plus Page built from the caller's page number and
        // size.
        return selectPage(new Page<>(paramVO.getPageNo(), paramVO.getPageSize()), buildQuery(paramVO));
    }

    /**
     * 按条件查询互动记录，按互动时间倒序
     */
    default List<MomentInteractionDO> listByParam(MomentInteractionParamVO paramVO) {
        // Same filters and order without paging, so every matching row is returned.
        return selectList(buildQuery(paramVO));
    }

    /**
     * A private interface method, reachable only from the default methods above.
     */
    private LambdaQueryWrapper<MomentInteractionDO> buildQuery(MomentInteractionParamVO paramVO) {
        // Sorting by interaction time descending puts the latest likes and comments first in both
        // result forms.
        return new LambdaQueryWrapperX<MomentInteractionDO>()
                .eqIfPresent(MomentInteractionDO::getMomentId, paramVO.getMomentId())
                .inIfPresent(MomentInteractionDO::getMomentId, paramVO.getMomentIdList())
                .eqIfPresent(MomentInteractionDO::getType, paramVO.getType())
                .eqIfPresent(MomentInteractionDO::getPublishUserId, paramVO.getPublishUserId())
                .eqIfPresent(MomentInteractionDO::getPublishRecordId, paramVO.getPublishRecordId())
                .orderByDesc(MomentInteractionDO::getInteractionTime);
    }

}
