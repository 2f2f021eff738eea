package np.module.base.dal.dataobject.role;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 角色权限关系表
 * </p >
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@TableName("role_auth_relation")
public class RoleAuthRelationDO extends BaseDO {

    /**
     * 键id，自生成
     */
    @TableId
    private String id;


    /**
     * 角色id
     */
    private String roleId;

    /**
     * 权限编码
     */
    private String authCode;

}
