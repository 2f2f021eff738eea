/*
 * Exposes plan task execute records only through the CRUD methods inherited from MyBatis-Plus
 * BaseMapper.
 */
package np.module.base.dal.mysql.plan;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.plan.PlanTaskExecuteRecordDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PlanTaskExecuteRecordMapper extends BaseMapper<PlanTaskExecuteRecordDO> {
}
