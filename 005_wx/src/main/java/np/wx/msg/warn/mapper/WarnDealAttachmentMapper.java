/*
 * Inherits MyBatis-Plus CRUD operations for WarnDealAttachment and adds no queries of its own.
 */
package np.wx.msg.warn.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.warn.entity.WarnDealAttachment;

public interface WarnDealAttachmentMapper extends BaseMapper<WarnDealAttachment> {
}
