package np.edc.receive.common.service.tag;

import com.baomidou.mybatisplus.extension.service.IService;

import np.edc.receive.common.dal.dataobject.tag.TagOperateStatsRecordDO;

/**
 * 标签数据表服务接口
 *
 */
public interface TagOperateStatsRecordService extends IService<TagOperateStatsRecordDO> {



}
