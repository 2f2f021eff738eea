/*
 * Reads ward rows: one ward by its code, or the wards of a hospital mapped to value/label pairs.
 */
package np.module.base.dal.mysql.hospital;

import java.util.ArrayList;
import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalWardDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 病区 Mapper
 *
 */
@Mapper
public interface HospitalWardMapper extends BaseMapperX<HospitalWardDO> {

    default HospitalWardDO queryWardNameByCode(String wardCode){
        LambdaQueryWrapperX<HospitalWardDO> wrapper = new LambdaQueryWrapperX<>();
        // last appends limit 1 to the SQL, so selectOne gets at most one row even when several
        // wards share a code; with no ordering, which row comes back is not fixed.
        wrapper.eqIfPresent(HospitalWardDO::getWardCode, wardCode).last("limit 1");
        return selectOne(wrapper);
    }

    default List<HospitalEnumRespDTO> queryWardList(String hospId){
        LambdaQueryWrapperX<HospitalWardDO> wrapperX = new LambdaQueryWrapperX<>();
        wrapperX.eqIfPresent(HospitalWardDO::getHospId,hospId);
        List<HospitalWardDO> hospitalWardDOS = selectList(wrapperX);
        List<HospitalEnumRespDTO> hospitalEnumRespDTOS = new ArrayList<>();
        // Each ward becomes one pair with the ward code as value and the ward name as label, in
        // whatever order the query returned them; no matching wards gives an empty list.
        for (HospitalWardDO hospitalWardDO : hospitalWardDOS) {
            HospitalEnumRespDTO hospitalEnumRespDTO = new HospitalEnumRespDTO();
            hospitalEnumRespDTO.setValue(hospitalWardDO.getWardCode());
            hospitalEnumRespDTO.setLabel(hospitalWardDO.getWardName());
            hospitalEnumRespDTOS.add(hospitalEnumRespDTO);
        }
        return hospitalEnumRespDTOS;
    }
}
