package np.wx.dal.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.SysErrorMsgDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 企业微信接口错误记录（system_error_msg）Mapper
 */
@Mapper
public interface SysErrorMsgMapper extends BaseMapper<SysErrorMsgDO> {

}
