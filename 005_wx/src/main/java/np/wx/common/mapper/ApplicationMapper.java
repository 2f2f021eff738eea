package np.wx.common.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.common.entity.Application;

/**
 * 应用 Mapper
 */
public interface ApplicationMapper extends BaseMapper<Application> {
}
