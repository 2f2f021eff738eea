package np.module.base.service.microProgram.education.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import lombok.extern.slf4j.Slf4j;

import np.module.base.dal.dataobject.microProgram.education.TeamEducationStatsRecordDO;
import np.module.base.dal.mysql.microProgram.education.TeamEducationStatsRecordMapper;
import np.module.base.service.microProgram.education.TeamEducationStatsRecordService;

import org.springframework.stereotype.Service;

/**
 * 小组教育统计记录服务实现类
 */
@Service
@Slf4j
public class TeamEducationStatsRecordServiceImpl extends ServiceImpl<TeamEducationStatsRecordMapper, TeamEducationStatsRecordDO>
        implements TeamEducationStatsRecordService {
    
    
}
