/*
 * Reads hospital departments through the MyBatis-Plus base service and returns them in three
 * shapes: as label/value select options, as a map keyed by department id, or as an ordered list.
 * In the first two, a department whose wechatId is "1" and whose name is null or empty takes its
 * name from HospitalOrgService. Those paths therefore expect getHospitalOrg to return an
 * organization for the hospital id they pass.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.module.base.api.hospital.dto.resp.HospitalSelectRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalDeptDO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.mysql.hospital.HospitalDeptMapper;

import org.springframework.stereotype.Service;

@Service
public class HospitalDeptServiceImpl extends ServiceImpl<HospitalDeptMapper, HospitalDeptDO>
        implements HospitalDeptService {

    @Resource
    private HospitalDeptMapper hospitalDeptMapper;

    @Resource
    private HospitalOrgService orgService;


    @Override
    public List<HospitalSelectRespDTO> getDeptList(String hospitalId) {
        // Each department of the hospital becomes one option whose value is its id, and the
        // organization is looked up again for every unnamed wechatId "1" row.
        return list(new QueryWrapper<HospitalDeptDO>().lambda()
                .eq(HospitalDeptDO::getHospId, hospitalId))
                .stream()
                .map(hddo -> {
                    HospitalSelectRespDTO dto = new HospitalSelectRespDTO();
                    // wechatId 为 "1" 且未命名的部门显示医院名称
                    if ("1".equals(hddo.getWechatId()) && (hddo.getName() == null || hddo.getName().isEmpty()))
                        dto.setLabel(orgService.getHospitalOrg(hospitalId).getOrgName());
                    else
                        dto.setLabel(hddo.getName());
                    dto.setValue(hddo.getId());
                    return dto;
                })
                .collect(Collectors.toList());
    }

    @Override
    public Map<String, HospitalDeptDO> getMapInIdsAndHospId(List<String> deptIds, String hospId) {
        // The mapping below reuses this organization for every unnamed row; when it is null, each
        // such row looks up the organization by its own hospital id instead.
        HospitalOrgDO hospitalOrg = orgService.getHospitalOrg(hospId);
        // A null or empty id list returns an immutable empty map without querying departments.
        if (deptIds == null || deptIds.size() == 0)
            return Map.of();
        // The hospital filter applies only when hospId is non-empty, so an empty hospId matches
        // these ids in any hospital; names are written onto the returned objects themselves.
        return list(new QueryWrapper<HospitalDeptDO>().lambda()
                .eq(StringUtil.isNotEmpty(hospId),HospitalDeptDO::getHospId, hospId)
                .in(HospitalDeptDO::getId, deptIds))
                .stream()
                .map(hddo -> {
                    // wechatId 为 "1" 且未命名的部门使用医院名称
                    if ("1".equals(hddo.getWechatId()) && (hddo.getName() == null || hddo.getName().isEmpty()))
                        hddo.setName(hospitalOrg != null ? hospitalOrg.getOrgName()
                                : orgService.getHospitalOrg(hddo.getHospId()).getOrgName());
                    return hddo;
                })
                .collect(Collectors.toMap(HospitalDeptDO::getId, hddo -> hddo));
    }

    @Override
    public List<HospitalDeptDO> listByHospId(String hospId) {
        LambdaQueryWrapper<HospitalDeptDO> wrapper = new QueryWrapper<HospitalDeptDO>().lambda();
        wrapper.eq(HospitalDeptDO::getHospId, hospId);
        // Departments with the highest deptOrder come first.
        wrapper.orderByDesc(HospitalDeptDO::getDeptOrder);
        return list(wrapper);
    }
}
