/*
 * Exposes only the generic MyBatis-Plus CRUD inherited from BaseMapper for revisit application
 * rows.
 */
package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.mall.RevisitApplicationDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface RevisitApplicationMapper extends BaseMapper<RevisitApplicationDO> {

}
