package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.JSONBody;
import com.dtflys.forest.annotation.Post;
import com.dtflys.forest.annotation.Retry;

import np.wx.api.dto.WxResultDTO;
import np.wx.common.inteceptor.WeAccessTokenInterceptor;
import np.wx.core.retry.WeChatRetryWhen;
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
 * 客户群聊
 *
 */
@BaseRequest(baseURL = "${qwServerUrl}", interceptor = WeAccessTokenInterceptor.class)
@Retry(maxRetryCount = "3",
        maxRetryInterval = "1000",
        condition = WeChatRetryWhen.class)
public interface IQwChatApi {

    /**
     * 客户群欢迎语新增
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/group_welcome_template/add")
    WeChatWelcomeRespDTO addWelcomeTemplate(@JSONBody WeChatWelcomeReqDTO param);

    /**
     * 客户群欢迎语变更
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/group_welcome_template/edit")
    WxResultDTO editWelcomeTemplate(@JSONBody WeChatWelcomeReqDTO param);

    /**
     * 新增进群方式
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/groupchat/add_join_way")
    WeChatJoinWayRespDTO addJoinWay(@JSONBody WeChatJoinWayReqDTO param);

    /**
     * 修改进群方式
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/groupchat/update_join_way")
    WxResultDTO updateJoinWay(@JSONBody WeChatJoinWayReqDTO param);

    /**
     * 获取加群信息
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/groupchat/get_join_way")
    WeChatJoinWayDetailRespDTO getJoinWay(@JSONBody WeChatJoinWayRespDTO param);

    /**
     * 删除进群方式
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/groupchat/del_join_way")
    WxResultDTO delJoinWay(@JSONBody WeChatJoinWayRespDTO param);

    /**
     * 客户群详情
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/groupchat/get")
    WeChatDetailRespDTO getChatDetail(@JSONBody WeChatDetailReqDTO param);

    /**
     * 获取客户群列表
     * @param param
     * @return
     */
    @Post(url = "/externalcontact/groupchat/list")
    WeChatListRespDTO getChatList(@JSONBody WeChatListReqDTO param);

}
