/*
 * Gives patient groups the inherited BaseMapperX operations plus one helper that deletes groups
 * through a lambda condition on the id column.
 */
package np.module.base.dal.mysql.patient;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.patient.PatientsGroupDO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface PatientsGroupMapper extends BaseMapperX<PatientsGroupDO> {

    default void deleteGroupById(String id) {
        // Deletes by a wrapper condition rather than a primary-key call, removing every row whose
        // id equals the argument.
        delete(new LambdaQueryWrapperX<PatientsGroupDO>()
                .eq(PatientsGroupDO::getId, id)
        );
    }

}
