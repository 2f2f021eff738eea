/*
 * Queries the tag library table. getListByParams filters tags by the option fields in a
 * TagOptionVO and lists the newest created first, and validatedTagExist reports whether any tag
 * with the same name already exists under the same classCode.
 */
package np.module.base.dal.mysql.tag;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.module.system.controller.admin.tag.vo.TagOptionVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 评估标签库 Mapper
 *
 */
@Mapper
public interface TagLibMapper extends BaseMapperX<TagLibDO> {

    default List<TagLibDO> getListByParams(TagOptionVO params) {
        // The code equality and the codeList membership both act on the code column and combine
        // with AND.
        return selectList(new LambdaQueryWrapperX<TagLibDO>()
                .eqIfPresent(TagLibDO::getCode, params.getCode())
                .inIfPresent(TagLibDO::getCode, params.getCodeList())
                .likeIfPresent(TagLibDO::getName, params.getName())
                .eqIfPresent(TagLibDO::getType, params.getType())
                .eqIfPresent(TagLibDO::getAttr, params.getAttr())
                .eqIfPresent(TagLibDO::getClassCode, params.getClassCode())
                .eqIfPresent(TagLibDO::getStatus, params.getStatus())
                .orderByDesc(TagLibDO::getCreateTime)
        );
    }

    default Boolean validatedTagExist(TagLibDO tagLibDO) {
        return selectCount(new LambdaQueryWrapper<TagLibDO>()
                .eq(TagLibDO::getName, tagLibDO.getName())
                .eq(TagLibDO::getClassCode, tagLibDO.getClassCode())) > 0;
    }
}
