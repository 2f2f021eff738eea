/*
 * Declares the MyBatis-Plus service contract for material send records, adding no methods.
 */
package np.module.base.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import np.module.base.dal.dataobject.material.MaterialSendRecordDO;

public interface MaterialSendRecordService extends IService<MaterialSendRecordDO> {
}
