/*
 * Declares department lookups scoped to one hospital on top of MyBatis-Plus IService CRUD. It
 * covers a select-option list, a string-keyed map filtered by a list of ids plus a hospital id,
 * and a plain list by hospital id.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.hospital.dto.resp.HospitalSelectRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalDeptDO;

public interface HospitalDeptService extends IService<HospitalDeptDO> {
    List<HospitalSelectRespDTO> getDeptList(String hospitalId);
    Map<String, HospitalDeptDO> getMapInIdsAndHospId (List<String> collect, String hospId);
    List<HospitalDeptDO> listByHospId(String hospId);
}
