/*
 * Implements hospital organization access through HospitalOrgMapper and the inherited ServiceImpl
 * helpers. Create and update convert the save DTO into the data object before writing. Reads go by
 * primary key, by WeChat id, or by a match on either. Type and level option lists come from enum
 * constants, while subject options are chosen from the organization's stored org type plus a
 * keyword.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.common.util.object.BeanUtils;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.api.hospital.dto.req.HospitalOrgSaveReqDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;
import np.module.base.dal.mysql.hospital.HospitalOrgMapper;
import np.module.base.enums.hospital.HospitalLevelEnum;
import np.module.base.enums.hospital.HospitalSubjectEnum;
import np.module.base.enums.hospital.HospitalTypeEnum;

import org.springframework.stereotype.Service;

@Service
public class HospitalOrgServiceImpl extends ServiceImpl<HospitalOrgMapper, HospitalOrgDO>
        implements HospitalOrgService {

    @Resource
    private HospitalOrgMapper hospitalOrgMapper;


    @Override
    public String createHospitalOrg(HospitalOrgSaveReqDTO createReqDTO) {
        // BeanUtils.toBean copies the DTO's matching fields into a new data object. The id
        // returned below is whatever the entity holds after insert, including one MyBatis-Plus
        // sets when it generates ids on insert.
        HospitalOrgDO hodo = BeanUtils.toBean(createReqDTO, HospitalOrgDO.class);
        hospitalOrgMapper.insert(hodo);
        return hodo.getId();
    }

    @Override
    public void updateHospitalOrg(HospitalOrgSaveReqDTO updateReqDTO) {
        // The row to change is picked by the id carried in the DTO.
        HospitalOrgDO hodo = BeanUtils.toBean(updateReqDTO, HospitalOrgDO.class);
        hospitalOrgMapper.updateById(hodo);
    }

    @Override
    public HospitalOrgDO getHospitalOrg(String id) {
        return hospitalOrgMapper.selectById(id);
    }

    @Override
    public Map<String, HospitalOrgDO> getHospitalOrgMap() {
        QueryWrapper<HospitalOrgDO> wrapper = new QueryWrapper<>();
        // Only organizations whose validFlag equals 1 are loaded.
        wrapper.lambda().eq(BaseDO::getValidFlag, 1);
        // Collectors.toMap throws IllegalStateException on a repeated id; each row is mapped to
        // itself under its id.
        return hospitalOrgMapper.selectList(wrapper).stream().collect(Collectors.toMap(HospitalOrgDO::getId, hodo -> hodo));
    }

    @Override
    public HospitalOrgDO getHospitalOrgByWxId(String wechatId) {
        QueryWrapper<HospitalOrgDO> wrapper = new QueryWrapper<>();
        wrapper.lambda().eq(HospitalOrgDO::getWechatId, wechatId);
        // With no matching row, get(0) throws IndexOutOfBoundsException; with several, the first
        // returned row is used.
        return list(wrapper).get(0);
    }

    @Override
    public List<HospitalEnumRespDTO> getHospitalType() {
        List<HospitalEnumRespDTO> list = new ArrayList<>();
        // Options follow enum declaration order. The value is the constant name and the label is
        // its alias, and getHospitalLevel below builds its list the same way.
        Arrays.stream(HospitalTypeEnum.values()).forEach(hte -> {
            HospitalEnumRespDTO dto = new HospitalEnumRespDTO();
            dto.setValue(hte.name());
            dto.setLabel(hte.getAlias());
            list.add(dto);
        });
        return list;
    }

    @Override
    public List<HospitalEnumRespDTO> getHospitalLevel() {
        List<HospitalEnumRespDTO> list = new ArrayList<>();
        Arrays.stream(HospitalLevelEnum.values()).forEach(hle -> {
            HospitalEnumRespDTO dto = new HospitalEnumRespDTO();
            dto.setValue(hle.name());
            dto.setLabel(hle.getAlias());
            list.add(dto);
        });
        return list;
    }

    @Override
    public List<HospitalEnumRespDTO> getHospitalSubject(String hospitalId, String keyword) {
        // hospitalId must name an existing row, because its org type is read on the next line. The
        // enum helper then selects the subject aliases for that type, narrowed by keyword.
        HospitalOrgDO hospitalOrgDO = hospitalOrgMapper.selectById(hospitalId);
        return HospitalSubjectEnum.getAliasListByHTypeAndKeyword(hospitalOrgDO.getOrgType(), keyword);
    }

    @Override
    public HospitalOrgDO getHospitalOrgById(String orgId) {
        QueryWrapper<HospitalOrgDO> wrapper = new QueryWrapper<>();
        // Both conditions carry the same non-empty check, so an empty or null orgId drops them and
        // the query has no filter. Otherwise it reads id = orgId OR wechatId = orgId.
        wrapper.lambda()
                .eq(StringUtil.isNotEmpty(orgId), HospitalOrgDO::getId, orgId)
                .or().eq(StringUtil.isNotEmpty(orgId), HospitalOrgDO::getWechatId, orgId);
        return hospitalOrgMapper.selectOne(wrapper);
    }
}
