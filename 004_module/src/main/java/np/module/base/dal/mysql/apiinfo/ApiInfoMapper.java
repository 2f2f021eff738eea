package np.module.base.dal.mysql.apiinfo;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.apiinfo.ApiInfoDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 基础-通用-API信息表(ApiInfo)数据Mapper
 *
 */
@Mapper
public interface ApiInfoMapper extends BaseMapper<ApiInfoDO> {

}
