/*
 * An error-message service with no code of its own. All persistence comes from MyBatis-Plus
 * ServiceImpl over SysErrorMsgMapper.
 */
package np.wx.service.qw;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.SysErrorMsgDO;
import np.wx.dal.mapper.SysErrorMsgMapper;

import org.springframework.stereotype.Service;

@Service
public class QwErrorMsgServiceImpl extends ServiceImpl<SysErrorMsgMapper, SysErrorMsgDO> implements IQwErrorMsgService {
}
