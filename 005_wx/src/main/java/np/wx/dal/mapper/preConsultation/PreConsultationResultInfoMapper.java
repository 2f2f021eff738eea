/*
 * Gives MyBatis-Plus generic CRUD access to the shared PreConsultationResultInfoDO rows, with no
 * custom queries added.
 */
package np.wx.dal.mapper.preConsultation;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.preConsultation.PreConsultationResultInfoDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PreConsultationResultInfoMapper extends BaseMapper<PreConsultationResultInfoDO> {

}
