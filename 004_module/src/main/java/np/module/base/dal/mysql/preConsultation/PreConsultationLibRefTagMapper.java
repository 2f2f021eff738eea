/*
 * Maps pre-consultation library tag links and declares one bodiless delete by library id, which
 * MyBatis binds to the same-named statement in this mapper's namespace.
 */
package np.module.base.dal.mysql.preConsultation;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.module.base.dal.dataobject.preConsultation.PreConsultationLibRefTagDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PreConsultationLibRefTagMapper extends BaseMapperX<PreConsultationLibRefTagDO> {

    void deleteByPreConsultationLibId(String preConId);
}
