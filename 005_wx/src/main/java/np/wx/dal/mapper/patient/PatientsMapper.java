/*
 * Exposes the inherited MyBatis-Plus CRUD operations for PatientsDO rows, adding no queries.
 */
package np.wx.dal.mapper.patient;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.patient.PatientsDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsMapper extends BaseMapper<PatientsDO> {

}
