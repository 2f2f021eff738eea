/*
 * Binds PatientsWxMaterialRecordDO rows to the framework's BaseMapperX, adding no queries of its
 * own.
 */
package np.wx.dal.mapper.patient;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.wx.dal.dataobject.patient.PatientsWxMaterialRecordDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsWxMaterialRecordMapper extends BaseMapperX<PatientsWxMaterialRecordDO> {

}
