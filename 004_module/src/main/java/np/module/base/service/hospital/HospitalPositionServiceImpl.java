/*
 * Turns hospital position rows into label/value options, filtered by hospital when one is given,
 * using the inherited list query.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import np.module.base.api.hospital.dto.resp.HospitalSelectRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalPositionDO;
import np.module.base.dal.mysql.hospital.HospitalPositionMapper;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class HospitalPositionServiceImpl extends ServiceImpl<HospitalPositionMapper, HospitalPositionDO>
        implements HospitalPositionService {

    @Resource
    private HospitalPositionMapper hospitalPositionMapper;

    @Override
    public List<HospitalSelectRespDTO> getPositionList(String hospitalId) {
        // An empty or null hospitalId skips the hospId condition, so positions of every hospital
        // are returned.
        return list(new QueryWrapper<HospitalPositionDO>().lambda()
                .eq(!StringUtils.isEmpty(hospitalId),HospitalPositionDO::getHospId, hospitalId))
                .stream()
                .map(hpdo -> {
                    // Each option shows the position name as its label and carries the position id
                    // as its value.
                    HospitalSelectRespDTO dto = new HospitalSelectRespDTO();
                    dto.setLabel(hpdo.getName());
                    dto.setValue(hpdo.getId());
                    return dto;
                })
                .collect(Collectors.toList());
    }
}
