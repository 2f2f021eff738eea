/*
 * Declares hospital position access with IService CRUD plus a select-option list for a given
 * hospital.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.hospital.dto.resp.HospitalSelectRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalPositionDO;

public interface HospitalPositionService extends IService<HospitalPositionDO> {
    List<HospitalSelectRespDTO> getPositionList(String hospitalId);

}
