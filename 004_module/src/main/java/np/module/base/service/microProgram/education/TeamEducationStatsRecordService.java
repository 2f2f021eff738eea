package np.module.base.service.microProgram.education;

import com.baomidou.mybatisplus.extension.service.IService;

import np.module.base.dal.dataobject.microProgram.education.TeamEducationStatsRecordDO;

/**
 * 小组教育统计记录服务接口
 */
public interface TeamEducationStatsRecordService extends IService<TeamEducationStatsRecordDO> {
    
}
