package np.wx.service.qw;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.SysErrorMsgDO;

/**
 * 企业微信错误代码接口类
 */
public interface IQwErrorMsgService extends IService<SysErrorMsgDO> {

}
