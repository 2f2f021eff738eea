/*
 * Uploads a file named by a URL through the injected material API. Each method rejects an empty
 * URL, opens a stream to the URL, logs the request as JSON and rethrows on an IOException, then
 * hands the stream, file name and request to the API. Temporary uploads return the API result as
 * it is, while attachment uploads return it only when its error code is zero.
 */
package np.wx.service.qw;

import com.alibaba.fastjson.JSONObject;

import jakarta.annotation.Resource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import np.wx.common.api.IWeChatMaterialApi;
import np.wx.controller.admin.media.vo.WeMediaVO;
import np.wx.controller.admin.media.vo.req.WeMediaReqDTO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class QwMaterialServiceImpl  implements IQwMaterialService {

    private static final Logger log = LoggerFactory.getLogger(QwMaterialServiceImpl.class);

    @Resource
    private IWeChatMaterialApi materialApi;

    @Override
    public WeMediaVO  uploadTempFile(WeMediaReqDTO file) {
        // A null or empty URL fails here, before any network access.
        if(StringUtils.isEmpty(file.getUrl())){
            throw new IllegalArgumentException(String.format("文件路径不能为空(%s)",file.getUrl()));
        }
        InputStream inputStream = null;
        try {
            // A malformed URL throws MalformedURLException, a subclass of IOException, so it is
            // caught here too.
            inputStream = new URL(file.getUrl()).openStream();
        } catch (IOException e) {
            e.printStackTrace();
            log.error("上传临时文件失败:{}",JSONObject.toJSONString(file),e);
            throw new RuntimeException("uploadTempFile-IOException",e);
        }
        // The API's error code is not checked here.
        return  materialApi.temporaryMaterials(inputStream,file.getName(),file);

    }

    @Override
    public WeMediaVO uploadAttachmentFile(WeMediaReqDTO file){
        if(StringUtils.isEmpty(file.getUrl())){
            throw new IllegalArgumentException(String.format("文件路径不能为空(%s)",file.getUrl()));
        }
        InputStream inputStream = null;
        try {
            inputStream = new URL(file.getUrl()).openStream();
        } catch (IOException e) {
            e.printStackTrace();
            log.error("上传附件资源失败:{}", JSONObject.toJSONString(file),e);
            throw new RuntimeException("uploadAttachmentFile-IOException",e);
        }
        WeMediaVO weMediaVO = materialApi.uploadMaterials(inputStream, file.getName(), file);
        // A nonzero code becomes a RuntimeException carrying the API's error message.
        if(weMediaVO.getErrCode() == 0)
            return weMediaVO;
        throw new RuntimeException(weMediaVO.getErrMsg());
    }
}
