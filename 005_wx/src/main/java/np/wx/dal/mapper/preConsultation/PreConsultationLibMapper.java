/*
 * Exposes the inherited MyBatis-Plus CRUD operations for the shared PreConsultationLibDO rows,
 * adding no queries.
 */
package np.wx.dal.mapper.preConsultation;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.module.base.dal.dataobject.preConsultation.PreConsultationLibDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PreConsultationLibMapper extends BaseMapper<PreConsultationLibDO> {

}
