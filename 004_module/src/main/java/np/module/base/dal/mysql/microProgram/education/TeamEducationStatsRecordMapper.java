/*
 * Stores and reads monthly education statistics per team. Two reads return the records within a
 * month range, newest month first; one of them is also narrowed to a single team. upsert writes
 * one record, and when it clashes with an existing key it overwrites that row's statistics instead
 * of failing.
 */
package np.module.base.dal.mysql.microProgram.education;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.microProgram.education.TeamEducationStatsRecordDO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Update;

/**
 * <p>
 * 团队宣教数据统计记录表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface TeamEducationStatsRecordMapper extends BaseMapper<TeamEducationStatsRecordDO> {

    /**
     * Both bounds are inclusive and compared as strings. They must therefore use the same format
     * as the stored statsMonth values, or the range will select the wrong months.
     */
    default List<TeamEducationStatsRecordDO> listByMonthRange(String startMonth, String endMonth){
        return selectList(new LambdaQueryWrapperX<TeamEducationStatsRecordDO>()
                .geIfPresent(TeamEducationStatsRecordDO::getStatsMonth,startMonth)
                .leIfPresent(TeamEducationStatsRecordDO::getStatsMonth,endMonth)
                .orderByDesc(TeamEducationStatsRecordDO::getStatsMonth)
        );
    }

    /**
     * Same range query as listByMonthRange, narrowed to one team through teamId.
     */
    default List<TeamEducationStatsRecordDO> listByMonthRangeAndTeamId(String startMonth, String endMonth,String teamId){
        return selectList(new LambdaQueryWrapperX<TeamEducationStatsRecordDO>()
                .eqIfPresent(TeamEducationStatsRecordDO::getTeamId,teamId)
                .geIfPresent(TeamEducationStatsRecordDO::getStatsMonth,startMonth)
                .leIfPresent(TeamEducationStatsRecordDO::getStatsMonth,endMonth)
                .orderByDesc(TeamEducationStatsRecordDO::getStatsMonth)
        );
    }

    @Update("<script>" +
        "INSERT INTO team_education_stats_record ( " +
        " id, team_id, team_name, new_patient_num, push_patient_num, education_rate,  " +
        " sen_num, read_num, read_rate, stats_month, valid_flag, revision, tenant_id,  " +
        " creator, create_time, updater, update_time) VALUES ( " +
        " #{id}, #{teamId}, #{teamName}, #{newPatientNum}, #{pushPatientNum}, #{educationRate},  " +
        " #{senNum}, #{readNum}, #{readRate}, #{statsMonth}, #{validFlag}, #{revision}, #{tenantId},  " +
        " #{creator}, #{createTime}, #{updater}, #{updateTime})" +
        " ON DUPLICATE KEY UPDATE  " +
        " team_name = VALUES(team_name),  " +
        " new_patient_num = VALUES(new_patient_num),  " +
        " push_patient_num = VALUES(push_patient_num),  " +
        " education_rate = VALUES(education_rate),  " +
        " sen_num = VALUES(sen_num),  " +
        " read_num = VALUES(read_num),  " +
        " read_rate = VALUES(read_rate),  " +
        " updater = VALUES(updater),  " +
        " update_time = VALUES(update_time)" +
        "</script>")
    int upsert(TeamEducationStatsRecordDO record);
}
