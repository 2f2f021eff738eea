package np.module.base.dal.mysql.mall;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.mall.MallPackageRecordDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 套餐购买记录Mapper接口
 */
@Mapper
public interface MallServicePackageRecordMapper extends BaseMapper<MallPackageRecordDO> {

}
