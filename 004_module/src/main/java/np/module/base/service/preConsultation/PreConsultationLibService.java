/*
 * Declares operations on pre-consultation library entries: paged and simple listings, status
 * change, material-picker lists and pages, parameter-based lists and id maps, a create-or-update
 * that also stores tag codes, and a detail lookup by id.
 */
package np.module.base.service.preConsultation;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.material.dto.req.MaterialsSimpleReqDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.preConsultation.dto.req.PreConsultationListReqDTO;
import np.module.base.api.preConsultation.dto.resp.PreConsultationListRespDTO;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibDO;
import np.module.system.controller.admin.preConsultation.vo.PreConsultationParamVO;
import np.module.system.controller.admin.preConsultation.vo.req.PreConsultationReqVO;
import np.module.system.controller.admin.preConsultation.vo.resp.PreConsultationRespVO;

public interface PreConsultationLibService extends IService<PreConsultationLibDO> {
    PageResult<PreConsultationListRespDTO> pageConsultationList(PreConsultationListReqDTO reqDTO);

    /**
     * Sets the status string of one entry; the implementation ignores an id that matches no entry.
     */
    void changeStatus(String id, String status);

    List<HospitalEnumRespDTO> getSimpleList(String hospId, String teamId);

    List<MaterialsSimpleRespDTO> getMaterialPreConsultation(MaterialsSimpleReqDTO reqDTO);

    PageResult<MaterialsSimpleRespDTO> getMaterialPreConsultationPage(MaterialsSimpleReqDTO reqDTO);

    /**
     * Keys the entries matching the parameters by their id.
     */
    Map<String, PreConsultationLibDO> getMapByParam(PreConsultationParamVO paramVO);

    /**
     * Creates the entry when the request has no id, otherwise updates it, and replaces its base
     * and past-illness tag codes.
     */
    Boolean saveOrUpdatePreConsultation(PreConsultationReqVO preConsultationLibReqDTO);

    List<PreConsultationLibDO> listByParam(PreConsultationParamVO paramVO);

    /**
     * Returns materials only for the ids in the parameter; an empty id list yields an empty
     * result.
     */
    List<MaterialsSimpleRespDTO> getSimpleMaterialByParam(PreConsultationParamVO paramVO);

    PreConsultationRespVO queryPreConsultationById(String id);
}
