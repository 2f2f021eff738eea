/*
 * Exposes one POST endpoint under /wx/media that passes a JSON media request to the material
 * service's temporary-file upload and wraps the result in a success envelope.
 */
package np.wx.controller.admin.media;

import io.swagger.v3.oas.annotations.tags.Tag;

import np.framework.common.pojo.CommonResult;
import np.wx.controller.admin.media.vo.WeMediaVO;
import np.wx.controller.admin.media.vo.req.WeMediaReqDTO;
import np.wx.service.qw.IQwMaterialService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "企微 - 素材模块")
@RestController
@RequestMapping("/wx/media")
public class QwMediaController {
    private final static Logger log = LoggerFactory.getLogger(QwMediaController.class);

    @Autowired
    private IQwMaterialService qwMaterialService;

    @PostMapping("/upload")
    public CommonResult<WeMediaVO> upload(@RequestBody WeMediaReqDTO query) {
        // The returned WeMediaVO carries the inherited error code and message, but it is passed
        // through without any check, so an error it reports still arrives inside a success
        // response.
        return CommonResult.success(qwMaterialService.uploadTempFile(query));
    }

}
