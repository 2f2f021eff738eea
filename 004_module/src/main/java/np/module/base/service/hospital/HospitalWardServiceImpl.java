/*
 * Spring-registered ward service whose whole behavior is the inherited MyBatis-Plus ServiceImpl
 * CRUD, backed by HospitalWardMapper.
 */
package np.module.base.service.hospital;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.module.base.dal.dataobject.hospital.HospitalWardDO;
import np.module.base.dal.mysql.hospital.HospitalWardMapper;

import org.springframework.stereotype.Service;

@Service
public class HospitalWardServiceImpl extends ServiceImpl<HospitalWardMapper, HospitalWardDO> implements HospitalWardService 
{
}
