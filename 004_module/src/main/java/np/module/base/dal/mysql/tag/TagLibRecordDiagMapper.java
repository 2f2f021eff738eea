package np.module.base.dal.mysql.tag;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.tag.TagLibRecordDiagDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 标签库属性-诊断 Mapper
 *
 */
@Mapper
public interface TagLibRecordDiagMapper extends BaseMapperX<TagLibRecordDiagDO> {
}
