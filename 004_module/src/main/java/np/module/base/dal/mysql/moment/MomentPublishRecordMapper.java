/*
 * Queries moment publish records. buildQuery holds the filters for both the paged and the unpaged
 * lookup, and can add an optional check that keeps only records carrying a WeChat moment id.
 * Results are always sorted by creation time, newest first.
 */
package np.module.base.dal.mysql.moment;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.moment.MomentPublishRecordDO;
import np.module.system.controller.admin.moment.vo.MomentPublishRecordParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 朋友圈发表记录 Mapper
 */
@Mapper
public interface MomentPublishRecordMapper extends BaseMapperX<MomentPublishRecordDO> {

    /**
     * 按条件分页查询发表记录，按创建时间倒序
     */
    default Page<MomentPublishRecordDO> getPageByParam(MomentPublishRecordParamVO paramVO) {
        // Paged form; the page number and size come from the parameter object.
        return selectPage(new Page<>(paramVO.getPageNo(), paramVO.getPageSize()), buildQuery(paramVO));
    }

    /**
     * 按条件查询发表记录，按创建时间倒序
     */
    default List<MomentPublishRecordDO> listByParam(MomentPublishRecordParamVO paramVO) {
        // Unpaged form of the same query, returning every match.
        return selectList(buildQuery(paramVO));
    }

    /**
     * Returns the wrapper typed as its base class so both selectPage and selectList accept it.
     */
    private LambdaQueryWrapper<MomentPublishRecordDO> buildQuery(MomentPublishRecordParamVO paramVO) {
        LambdaQueryWrapperX<MomentPublishRecordDO> wrapper = new LambdaQueryWrapperX<MomentPublishRecordDO>();
        wrapper.eqIfPresent(MomentPublishRecordDO::getMomentId, paramVO.getMomentId())
                .inIfPresent(MomentPublishRecordDO::getMomentId, paramVO.getMomentIdList())
                .eqIfPresent(MomentPublishRecordDO::getForwardMomentId, paramVO.getForwardMomentId())
                .eqIfPresent(MomentPublishRecordDO::getStatus, paramVO.getStatus());
        // Only an explicit TRUE adds the check; null and FALSE both leave it out, so FALSE does
        // not select records that lack the id.
        if (Boolean.TRUE.equals(paramVO.getWxMomentIdIsNotNull())) {
            // Requires wxMomentId to be both non-null and not the empty string, covering both ways
            // an absent id can be stored.
            wrapper.isNotNull(MomentPublishRecordDO::getWxMomentId)
                    .ne(MomentPublishRecordDO::getWxMomentId, "");
        }
        // Added after every filter so the order applies to the final query.
        wrapper.orderByDesc(MomentPublishRecordDO::getCreateTime);
        return wrapper;
    }

}
