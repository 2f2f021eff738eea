package np.wx.service.tag.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.wx.dal.mapper.tag.TagLibRecordMapper;
import np.wx.service.tag.TagLibRecordService;

import org.springframework.stereotype.Service;

/**
 * 标签信息Service实现
 */
@Service
public class TagLibRecordServiceImpl extends ServiceImpl<TagLibRecordMapper, TagLibRecordDO> implements TagLibRecordService {
}
