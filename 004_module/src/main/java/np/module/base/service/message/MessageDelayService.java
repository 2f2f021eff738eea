package np.module.base.service.message;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.message.MessageDelayDO;

/**
 * 定时消息表 服务类
 * </p>
 *
 */
public interface MessageDelayService extends IService<MessageDelayDO> {

	/**
	 * 根据消息ID批量查询消息
	 * @param messageIds
	 * @return
	 */
    List<MessageDelayDO> listByMessageIds(List<String> messageIds);
}
