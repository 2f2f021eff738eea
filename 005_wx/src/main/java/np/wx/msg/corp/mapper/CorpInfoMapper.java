package np.wx.msg.corp.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.corp.entity.CorpInfo;

/**
 * <p>
 *  Mapper 接口
 * </p>
 *
 */
public interface CorpInfoMapper extends BaseMapper<CorpInfo> {

}
