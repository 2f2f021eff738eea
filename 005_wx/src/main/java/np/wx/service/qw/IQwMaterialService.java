package np.wx.service.qw;

import np.wx.controller.admin.media.vo.WeMediaVO;
import np.wx.controller.admin.media.vo.req.WeMediaReqDTO;

public interface IQwMaterialService {

    /**
     * 上传临时素材
     * @param reqDTO
     * @return
     */
    WeMediaVO uploadTempFile(WeMediaReqDTO reqDTO);

    /**
     * 上传永久附件素材
     * @param reqDTO
     * @return
     */
    WeMediaVO uploadAttachmentFile(WeMediaReqDTO reqDTO);

}
