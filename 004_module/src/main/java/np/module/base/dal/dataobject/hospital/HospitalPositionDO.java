/*
 * Maps one row of the hospital_position table to a named position that belongs to an organization
 * through hospId. Lombok generates the accessors with chained setters, and equals, hashCode and
 * toString also include BaseDO state.
 */
package np.module.base.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

@TableName("hospital_position")
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class HospitalPositionDO extends BaseDO {
    @TableId
    private String id;
    private String name;
    /**
     * 平台:工作台->后台管理->机构职员管理->机构id
     * 平台:工作台->后台管理->事业部管理->机构id
     */
    private String hospId;
    /**
     * This is written by hand so the override of BaseDO's setter returns HospitalPositionDO, and
     * Lombok therefore skips generating it.
     */
    @Override
    public HospitalPositionDO setTenantId(final String tenantId) {
        this.tenantId = tenantId;
        return this;
    }
    private String tenantId;
    /**
     * Returns this class for the same chaining reason as setTenantId.
     */
    @Override
    public HospitalPositionDO setRevision(final Integer revision) {
        this.revision = revision;
        return this;
    }
    private Integer revision;
}
