/*
 * Stores received messages and tracks their processing status. It provides a status update by id,
 * a lookup of successful messages that share one message key, and a no-argument delete named for
 * successful messages.
 */
package np.edc.receive.common.dal.mysql;

import java.util.ArrayList;
import java.util.List;

import np.edc.receive.common.constant.MsgStatus;
import np.edc.receive.common.dal.dataobject.Message;
import np.framework.common.util.data.Common;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MessageMapper extends BaseMapperX<Message> {

    void updateMsgStatus(@Param("id") String id, @Param("msgStatus") String msgStatus, @Param("msgStatusText") String msgStatusText);

    /**
     * Matches the status against the SUCCESS constant's name, so stored status values must be
     * exactly that text. It returns an empty list instead of null.
     */
    default List<Message> selectDealSucMsg(String msgKey) {
        List<Message> list = selectList(new LambdaQueryWrapperX<Message>()
                .eq(Message::getMsgKey, msgKey)
                .eq(Message::getMsgStatus, MsgStatus.SUCCESS.name()));
        return Common.isEmpty(list) ? new ArrayList<>() : list;
    }

    void deleteSucMsg();
}
