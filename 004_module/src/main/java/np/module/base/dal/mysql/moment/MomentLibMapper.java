/*
 * Queries the moment library. A single team id takes precedence over a team id list, and a keyword
 * is matched against the content.
 */
package np.module.base.dal.mysql.moment;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.moment.MomentLibDO;
import np.module.system.controller.admin.moment.vo.MomentParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 朋友圈 Mapper
 */
@Mapper
public interface MomentLibMapper extends BaseMapperX<MomentLibDO> {

    /**
     * 按条件分页查询朋友圈，按创建时间倒序：
     * 指定团队时只查该团队，否则查所给团队列表；关键字模糊匹配内容
     */
    default Page<MomentLibDO> getPageByParam(MomentParamVO param) {
        LambdaQueryWrapperX<MomentLibDO> wrapper = new LambdaQueryWrapperX<MomentLibDO>();
        wrapper.eqIfPresent(MomentLibDO::getTeamId, param.getTeamId())
                .eqIfPresent(MomentLibDO::getStatus, param.getStatus())
                .eqIfPresent(MomentLibDO::getIsForward, param.getIsForward())
                .likeIfPresent(MomentLibDO::getContent, param.getKeyword());
        // The team list applies only when no single team is given: teamId "t1" ignores teamIdList
        // entirely, while a null teamId with list [t1, t2] queries both teams.
        if (param.getTeamId() == null || param.getTeamId().isEmpty()) {
            wrapper.inIfPresent(MomentLibDO::getTeamId, param.getTeamIdList());
        }
        wrapper.orderByDesc(MomentLibDO::getCreateTime);
        // The page is built from the caller's page number and size; the newest moments come first.
        return selectPage(new Page<>(param.getPageNo(), param.getPageSize()), wrapper);
    }

}
