package np.wx.msg.warn.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.msg.warn.entity.WarnDealAttachment;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface IWarnDealAttachmentService extends IService<WarnDealAttachment> {

    /**
     * 根据预警查找附件
     * @param warnId
     * @return
     */
    List<WarnDealAttachment> listByWarn(Integer warnId);

}
