package np.module.base.dal.mysql.hospital;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.hospital.HospitalPositionDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 职务表 Mapper
 *
 */
@Mapper
public interface HospitalPositionMapper extends BaseMapper<HospitalPositionDO> {

}
