package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.DataFile;
import com.dtflys.forest.annotation.Post;
import com.dtflys.forest.annotation.Retry;
import com.dtflys.forest.annotation.Var;

import java.io.InputStream;

import np.wx.common.inteceptor.WeAccessTokenInterceptor;
import np.wx.controller.admin.media.vo.WeMediaVO;
import np.wx.controller.admin.media.vo.req.WeMediaReqDTO;
import np.wx.core.retry.WeChatRetryWhen;

/**
 * 企业微信素材上传
 */
@BaseRequest(baseURL = "${qwServerUrl}", interceptor = WeAccessTokenInterceptor.class)
@Retry(maxRetryCount = "3",
        maxRetryInterval = "1000",
        condition = WeChatRetryWhen.class)
public interface IWeChatMaterialApi {

    /**
     * 上传临时素材（3天内有效）
     * @param file     文件流
     * @param fileName 文件名
     * @param dto      素材类型（type：image / voice / video / file）及企业（corpid）
     * @return
     */
    @Post(url = "/media/upload?type=${query.type}")
    WeMediaVO temporaryMaterials(@DataFile(value = "media", fileName = "${1}") InputStream file,
                                 @Var("fileName") String fileName,
                                 @Var("query") WeMediaReqDTO dto);

    /**
     * 上传附件资源（朋友圈等场景使用）
     * @param file     文件流
     * @param fileName 文件名
     * @param dto      附件类型（type：image / video / file）、使用场景（attachmentType：1 朋友圈）及企业（corpid）
     * @return
     */
    @Post(url = "/media/upload_attachment?media_type=${query.type}&attachment_type=${query.attachmentType}")
    WeMediaVO uploadMaterials(@DataFile(value = "media", fileName = "${1}") InputStream file,
                              @Var("fileName") String fileName,
                              @Var("query") WeMediaReqDTO dto);
}
