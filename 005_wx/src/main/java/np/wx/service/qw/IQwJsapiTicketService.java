package np.wx.service.qw;

import np.wx.api.dto.JsapiConfigResultDTO;
import np.wx.dal.dto.WxBaseDTO;

/**
 * 页面jsApiTickt  处理 service
 */
public interface IQwJsapiTicketService {

    /**
     * 获取企业jsapi ticket
     * @param baseDTO
     * @param url
     * @return
     */
    JsapiConfigResultDTO getCorpTicket(WxBaseDTO baseDTO,String url) throws Exception;

    JsapiConfigResultDTO getSuiteTicket(WxBaseDTO baseDTO,String url) throws Exception;
}
