/*
 * Reads and deletes patient-to-team association rows with MyBatis-Plus lambda wrappers passed to
 * the inherited list and remove methods. When its key input is null or empty, each method returns
 * an empty result or does nothing, without running a query. When the first element of a team-id
 * list is "-1", the team condition is dropped and every row matches. Two methods order rows newest
 * first by create time and group them by patient id.
 */
package np.module.base.service.patient;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.module.base.dal.dataobject.patient.PatientsTeamDO;
import np.module.base.dal.mysql.patient.PatientsTeamMapper;

import org.springframework.stereotype.Service;

/**
 * 患者-团队 Service 实现类
 *
 */
@Service
public class PatientsTeamServiceImpl extends ServiceImpl<PatientsTeamMapper, PatientsTeamDO> implements PatientsTeamService {

    @Override
    public List<PatientsTeamDO> listInTeamId(List<String> teamIds) {
        if (teamIds == null || teamIds.isEmpty()) {
            return new ArrayList<>();
        }
        var lambdaQueryWrapper = new QueryWrapper<PatientsTeamDO>().lambda();
        // Only the first element is checked, so a list like ["-1", "7"] also drops the team filter
        // and lists every association row.
        if (!teamIds.get(0).equals("-1")) {
            lambdaQueryWrapper.in(PatientsTeamDO::getTeamId, teamIds);
        }
        return this.list(lambdaQueryWrapper);
    }

    @Override
    public List<PatientsTeamDO> listInPatientIdsAndTeamId(List<String> patientId ,String teamId) {
        if (patientId == null || patientId.size() == 0) {
            return new ArrayList<>();
        }
        // The team condition is added only when teamId is non-null and non-empty; otherwise these
        // patients' rows in every team match.
        LambdaQueryWrapper<PatientsTeamDO> queryWrapper = new QueryWrapper<PatientsTeamDO>().lambda().eq(teamId != null && !teamId.isEmpty(), PatientsTeamDO::getTeamId, teamId).in(PatientsTeamDO::getPatientId, patientId);
        return this.list(queryWrapper);
    }

    @Override
    public void removeInPatientIdsAndTeamId(List<String> patientId, String teamId) {
        if (patientId == null || patientId.size() == 0) {
            return;
        }
        // With a null or empty teamId, this deletes the given patients' rows in all teams, not
        // just in one.
        LambdaQueryWrapper<PatientsTeamDO> queryWrapper = new QueryWrapper<PatientsTeamDO>().lambda().eq(StringUtil.isNotEmpty(teamId), PatientsTeamDO::getTeamId, teamId).in(PatientsTeamDO::getPatientId, patientId);
        this.remove(queryWrapper);
    }

    @Override
    public Map<String, PatientsTeamDO> mapPIdInIds(List<String> patientIds) {
        if (patientIds == null || patientIds.isEmpty()){
            return Map.of();
        }
        LambdaQueryWrapper<PatientsTeamDO> lambdaQueryWrapper = new QueryWrapper<PatientsTeamDO>().lambda()
                .in(PatientsTeamDO::getPatientId, patientIds);
        List<PatientsTeamDO> patientsTeams = this.list(lambdaQueryWrapper);
        // Sorting before grouping keeps each group in descending create-time order, so get(0) is
        // the newest row: rows for one patient created on days 1 and 3 yield the day-3 row.
        // Grouping makes each patient id appear once, so toMap never meets a duplicate key.
        return patientsTeams.stream().sorted(Comparator.comparing(PatientsTeamDO::getCreateTime).reversed())
                .collect(Collectors.groupingBy(PatientsTeamDO::getPatientId)).values().stream()
                .map(list -> list.get(0))
                .collect(Collectors.toMap(PatientsTeamDO::getPatientId, ptdo -> ptdo));
    }

    @Override
    public Map<String, List<PatientsTeamDO>> mapPatientsTeamListInIds(List<String> patientIds) {
        if (patientIds == null || patientIds.isEmpty()){
            return Map.of();
        }
        LambdaQueryWrapper<PatientsTeamDO> lambdaQueryWrapper = new QueryWrapper<PatientsTeamDO>().lambda()
                .in(PatientsTeamDO::getPatientId, patientIds);
        List<PatientsTeamDO> patientsTeams = this.list(lambdaQueryWrapper);

        // Each list keeps the newest-first order, because groupingBy adds elements in encounter
        // order; requested patients with no rows get no key.
        return patientsTeams.stream().sorted(Comparator.comparing(PatientsTeamDO::getCreateTime).reversed())
                .collect(Collectors.groupingBy(PatientsTeamDO::getPatientId));
    }

    @Override
    public List<PatientsTeamDO> listByPatientId(String patientId) {
        if (StringUtil.isEmpty(patientId)){
            return new ArrayList<>();
        }
        return this.list(new QueryWrapper<PatientsTeamDO>().lambda().eq(PatientsTeamDO::getPatientId, patientId));
    }

    @Override
    public List<String> selectPatientIdInTeamId(List<String> teamIds) {
        if (teamIds == null || teamIds.isEmpty()) {
            return new ArrayList<>();
        }
        // Only the patient id column is selected, since nothing else is read from the returned
        // rows.
        LambdaQueryWrapper<PatientsTeamDO> queryWrapper = new QueryWrapper<PatientsTeamDO>().lambda().select(PatientsTeamDO::getPatientId);
        if (!teamIds.get(0).equals("-1")) {
            queryWrapper.in(PatientsTeamDO::getTeamId, teamIds);
        }
        // distinct removes repeats when a patient belongs to several of the given teams, keeping
        // the first-seen order.
        return this.list(queryWrapper).stream().map(ptdo -> ptdo.getPatientId()).distinct().collect(Collectors.toList());
    }
}
