/*
 * Service over the warn deal attachment table that adds one lookup on top of the generic
 * MyBatis-Plus CRUD methods inherited from ServiceImpl.
 */
package np.wx.msg.warn.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.wx.msg.warn.entity.WarnDealAttachment;
import np.wx.msg.warn.mapper.WarnDealAttachmentMapper;
import np.wx.msg.warn.service.IWarnDealAttachmentService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class WarnDealAttachmentServiceImpl extends ServiceImpl<WarnDealAttachmentMapper, WarnDealAttachment> implements IWarnDealAttachmentService {

    @Override
    public List<WarnDealAttachment> listByWarn(Integer warnId) {
        // Returns every attachment row whose warn id matches, in ascending id order; an unknown id
        // yields an empty list.
        return list(new QueryWrapper<WarnDealAttachment>().lambda()
                .eq(WarnDealAttachment::getWarnId, warnId)
                .orderByAsc(WarnDealAttachment::getId));
    }
}
