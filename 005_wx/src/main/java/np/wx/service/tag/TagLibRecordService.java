package np.wx.service.tag;

import com.baomidou.mybatisplus.extension.service.IService;

import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;

/**
 * 标签信息
 */
public interface TagLibRecordService extends IService<TagLibRecordDO> {
}
