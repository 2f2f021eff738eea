/*
 * Declares the hospital organization contract: create and update from a save DTO, and fetch by id,
 * by WeChat id or by either. It also gives a map of valid organizations and enum-backed option
 * lists for type, level and subject. Subject options depend on the stored organization's type.
 */
package np.module.base.service.hospital;

import java.util.List;
import java.util.Map;

import np.module.base.api.hospital.dto.req.HospitalOrgSaveReqDTO;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalOrgDO;

public interface HospitalOrgService {
    /**
     * 创建医院组织
     */
    String createHospitalOrg(HospitalOrgSaveReqDTO createReqDTO);

    /**
     * 更新医院组织
     */
    void updateHospitalOrg(HospitalOrgSaveReqDTO updateReqDTO);

    /**
     * 获取医院组织
     */
    HospitalOrgDO getHospitalOrg(String id);

    /**
     * 获取所有有效的医院组织，按 id 映射
     */
    Map<String, HospitalOrgDO> getHospitalOrgMap();

    /**
     * 获取wechat Id的医院组织
     */
    HospitalOrgDO getHospitalOrgByWxId(String wechatId);

    /**
     * 获取医院类型
     */
    List<HospitalEnumRespDTO> getHospitalType();

    /**
     * 获取医院等级
     */
    List<HospitalEnumRespDTO> getHospitalLevel();

    /**
     * 获取医院科室
     */
    List<HospitalEnumRespDTO> getHospitalSubject(String hospitalId, String keyword);

    /**
     * The implementation matches orgId against either the id column or the WeChat id column and
     * reads a single row.
     */
    HospitalOrgDO getHospitalOrgById(String orgId);

}
