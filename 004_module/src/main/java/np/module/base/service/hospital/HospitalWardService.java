/*
 * Generic MyBatis-Plus CRUD service for hospital ward records; declares nothing extra.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import np.module.base.dal.dataobject.hospital.HospitalWardDO;

public interface HospitalWardService extends IService<HospitalWardDO> {

}
