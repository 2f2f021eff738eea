/*
 * Declares a service over TagLibRecordDiagDO rows offering only the generic MyBatis-Plus CRUD.
 */
package np.module.base.service.tag;

import com.baomidou.mybatisplus.extension.service.IService;

import np.module.base.dal.dataobject.tag.TagLibRecordDiagDO;

public interface TagLibRecordDiagService extends IService<TagLibRecordDiagDO> {

}
