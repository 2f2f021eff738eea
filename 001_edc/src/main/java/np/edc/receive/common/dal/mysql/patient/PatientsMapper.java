package np.edc.receive.common.dal.mysql.patient;

import np.edc.receive.common.dal.dataobject.patient.PatientsDO;
import np.framework.mybatis.core.mapper.BaseMapperX;

import org.apache.ibatis.annotations.Mapper;

/**
 * 存放EDC项目中的 patient 的一系列数据查询
 */
@Mapper
public interface PatientsMapper extends BaseMapperX<PatientsDO> {
}
