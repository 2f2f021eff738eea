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
 * 权限字典
 * </p >
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@TableName("role_auth_dict")
public class RoleAuthDictDO extends BaseDO {

    /**
     * 键id，自生成
     */
    @TableId
    private String id;

    /**
     * 权限编码
     */
    private String code;
}
