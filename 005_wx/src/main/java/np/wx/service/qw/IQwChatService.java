/*
 * Declares the customer-group operations as one contract. Welcome templates and join-way setups
 * are written through add-or-edit calls, while the group detail and list calls only read.
 */
package np.wx.service.qw;

import np.wx.dal.dto.chat.WeChatDetailReqDTO;
import np.wx.dal.dto.chat.WeChatDetailRespDTO;
import np.wx.dal.dto.chat.WeChatJoinWayDetailRespDTO;
import np.wx.dal.dto.chat.WeChatJoinWayReqDTO;
import np.wx.dal.dto.chat.WeChatJoinWayRespDTO;
import np.wx.dal.dto.chat.WeChatListReqDTO;
import np.wx.dal.dto.chat.WeChatListRespDTO;
import np.wx.dal.dto.chat.WeChatWelcomeReqDTO;
import np.wx.dal.dto.chat.WeChatWelcomeRespDTO;

/**
 * The join-way lookup takes the same response type that the join-way add-or-edit call returns.
 * That result can therefore be passed straight back in to fetch the stored configuration.
 */
public interface IQwChatService {

    /**
     * 添加或编辑群欢迎语素材
     * @param reqDTO
     * @return
     */
    WeChatWelcomeRespDTO addOrEditChatWelcomeTemplate(WeChatWelcomeReqDTO reqDTO);

    /**
     * 配置客户群进群方式
     * @param reqDTO
     * @return
     */
    WeChatJoinWayRespDTO addOrEditChatJoinWay(WeChatJoinWayReqDTO reqDTO);

    /**
     * 获取群进群方式配置
     * @param reqDTO
     * @return
     */
    WeChatJoinWayDetailRespDTO getJoinWayDetail(WeChatJoinWayRespDTO reqDTO);

    /**
     * 获取客户群详情
     * @param reqDTO
     * @return
     */
    WeChatDetailRespDTO getChatDetail(WeChatDetailReqDTO reqDTO);

    /**
     * 获取客户群列表
     * @param reqDTO
     * @return
     */
    WeChatListRespDTO getChatList(WeChatListReqDTO reqDTO);
}
