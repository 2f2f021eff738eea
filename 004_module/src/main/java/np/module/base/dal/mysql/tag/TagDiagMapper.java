package np.module.base.dal.mysql.tag;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.tag.TagDiagDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 评估标签-诊断- 关系表 Mapper
 *
 */
@Mapper
public interface TagDiagMapper extends BaseMapperX<TagDiagDO> {
}
