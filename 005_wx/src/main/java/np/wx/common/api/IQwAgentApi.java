package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;
import com.dtflys.forest.annotation.JSONBody;
import com.dtflys.forest.annotation.Post;
import com.dtflys.forest.annotation.Retry;
import com.dtflys.forest.annotation.Var;

import np.wx.api.dto.WxResultDTO;
import np.wx.common.inteceptor.WeAccessTokenInterceptor;
import np.wx.core.retry.WeChatRetryWhen;
import np.wx.dal.dto.HospitalAgentDetailDTO;
import np.wx.dal.dto.WxAgentDTO;
import np.wx.dal.dto.WxAgentListDTO;

/**
 * 微信应用api
 *
 */
@BaseRequest(baseURL = "${qwServerUrl}", interceptor = WeAccessTokenInterceptor.class)
@Retry(maxRetryCount = "3",
        maxRetryInterval = "1000",
        condition = WeChatRetryWhen.class)
public interface IQwAgentApi {

    /**
     * 获取应用列表
     * @param dto
     * @return
     */
    @Get(url = "/agent/list")
    WxAgentListDTO getList(@JSONBody WxAgentDTO dto);

    /**
     * 获取应用详情
     * @param dto
     * @return
     */
    @Get(url = "/agent/get?agentid={$query.agentid}")
    HospitalAgentDetailDTO getAgentDetail(@Var("query")WxAgentDTO dto);

    /**
     * 设置应用配置
     * @param dto
     * @return
     */
    @Post(url = "/agent/set")
    WxResultDTO updateAgent(@JSONBody WxAgentDTO dto);

}
