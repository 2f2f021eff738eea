package np.module.base.dal.mysql.team;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.team.TeamTagDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 团队标签 Mapper
 */
@Mapper
public interface TeamTagMapper extends BaseMapperX<TeamTagDO> {
}
