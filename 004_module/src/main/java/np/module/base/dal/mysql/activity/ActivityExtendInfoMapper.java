package np.module.base.dal.mysql.activity;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.activity.ActivityExtendInfoDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 活动扩展信息表(ActivityExtendInfo)数据Mapper
 *
 */
@Mapper
public interface ActivityExtendInfoMapper extends BaseMapper<ActivityExtendInfoDO> {

}
