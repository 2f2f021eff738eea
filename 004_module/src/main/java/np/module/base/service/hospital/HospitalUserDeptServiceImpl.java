/*
 * Reads user-department link rows and joins them with hospital user and team data to build
 * UserSimple entries. getByDeptId takes the linked user ids of one department and asks
 * HospitalUserService for those users in the hospital. mapDeptIdInUserIds instead queries users
 * directly by ids, name keyword and hospital, loads their teams in one call, and groups the
 * results by each user's department field.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import np.module.base.api.hospital.dto.req.HospitalUserReqDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.user.dto.UserStructureRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDeptDO;
import np.module.base.dal.dataobject.team.TeamDO;
import np.module.base.dal.mysql.hospital.HospitalUserDeptMapper;
import np.module.base.enums.hospital.StatusEnum;
import np.module.base.service.team.TeamMembersService;

import org.springframework.stereotype.Service;

@Service
public class HospitalUserDeptServiceImpl extends ServiceImpl<HospitalUserDeptMapper, HospitalUserDeptDO>
        implements HospitalUserDeptService {

    @Resource
    private HospitalUserService hospitalUserService;

    @Resource
    private TeamMembersService teamMembersService;

    @Override
    public List<HospitalUserDeptDO> listByHospId(String hospId) {
        LambdaQueryWrapper<HospitalUserDeptDO> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(HospitalUserDeptDO::getHospId, hospId);
        return list(wrapper);
    }

    @Override
    public List<UserStructureRespDTO.UserSimple> getByDeptId(String departId, String hospId) {
        // Links are filtered by both hospital and department and sorted by orderInDept, highest
        // first.
        LambdaQueryWrapper<HospitalUserDeptDO> wrapper = new QueryWrapper<HospitalUserDeptDO>().lambda()
                .eq(HospitalUserDeptDO::getHospId, hospId)
                .eq(HospitalUserDeptDO::getDeptId, departId)
                .orderByDesc(HospitalUserDeptDO::getOrderInDept);
        // Only the user ids from the sorted links are passed on. The result follows the order in
        // which getUserInIDsAndHospId returns users.
        return hospitalUserService.getUserInIDsAndHospId(list(wrapper)
                .stream()
                .map(HospitalUserDeptDO::getUserId)
                .collect(Collectors.toList()), hospId)
                .stream()
                .map(hudo -> {
                    UserStructureRespDTO.UserSimple simple = new UserStructureRespDTO.UserSimple();
                    simple.setUserId(hudo.getId());
                    simple.setName(hudo.getName());
                    simple.setAvatar(hudo.getAvatar());
                    // Stored codes for external name and can-friends are turned into display
                    // messages through StatusEnum, and every entry is tagged with type "user".
                    simple.setExternalName(StatusEnum.getMessage(hudo.getExternalName()));
                    simple.setCanFriends(StatusEnum.getMessage(hudo.getCanFriends()));
                    simple.setType("user");
                    return simple;
                }).collect(Collectors.toList());
    }

    @Override
    public Map<String, List<UserStructureRespDTO.UserSimple>> mapDeptIdInUserIds(List<String> userIds, String keyword, String hospId) {
        // The user query gets the id list, the keyword as user name, and the hospital id.
        List<HospitalUserDO> userList = hospitalUserService.getHospitalUserList(
                HospitalUserReqDTO.builder().userIdList(userIds).userName(keyword).hospId(hospId).build()
        );
        if (userList == null) {
            // Map.of() gives an empty immutable map when the user query returns null.
            return Map.of();
        }
        // Ids are de-duplicated so the team lookup receives each user once.
        List<String> userInIds = userList.stream()
                .map(HospitalUserDO::getId)
                .distinct()
                .collect(Collectors.toList());
        Map<String, List<TeamDO>> team = teamMembersService.getUserTeamMap(userInIds);
        // LinkedHashMap keeps departments in the order they first appear. For example, users A in
        // X, B in Y and C in X give {X: [A, C], Y: [B]}.
        Map<String, List<UserStructureRespDTO.UserSimple>> deptMap = new LinkedHashMap<>();
        userList.forEach(hudo -> {
            // A department is given an empty list the first time it is seen. A null department is
            // also a valid LinkedHashMap key and collects its own list.
            if (!deptMap.containsKey(hudo.getDepartment()))
                deptMap.put(hudo.getDepartment(), new ArrayList<>());
            UserStructureRespDTO.UserSimple simple = new UserStructureRespDTO.UserSimple();
            simple.setUserId(hudo.getId());
            simple.setName(hudo.getName());
            simple.setAvatar(hudo.getAvatar());
            simple.setExternalName(StatusEnum.getMessage(hudo.getExternalName()));
            simple.setCanFriends(StatusEnum.getMessage(hudo.getCanFriends()));
            simple.setType("user");
            simple.setPosition(hudo.getPosition());
            // Users missing from the team map keep teamList unset rather than getting an empty
            // list.
            if (team.containsKey(hudo.getId())) {
                simple.setTeamList(team.get(hudo.getId())
                        .stream()
                        .map(tdo -> {
                            // Each team becomes an option with the team name as label and the team
                            // id as value.
                            HospitalEnumRespDTO dto = new HospitalEnumRespDTO();
                            dto.setLabel(tdo.getName());
                            dto.setValue(tdo.getId());
                            return dto;
                        })
                        .collect(Collectors.toList()));
            }
            deptMap.get(hudo.getDepartment()).add(simple);
        });
        return deptMap;
    }
}
