package np.edc.receive.common.service.tag;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.edc.receive.common.dal.dataobject.tag.TagOperateStatsRecordDO;
import np.edc.receive.common.dal.mysql.tag.TagOperateStatsRecordMapper;

import org.springframework.stereotype.Service;

/**
 * 标签统计表服务实现类
 *
 */
@Service
public class TagOperateStatsRecordServiceImpl extends ServiceImpl<TagOperateStatsRecordMapper, TagOperateStatsRecordDO> implements TagOperateStatsRecordService {


}
