package np.module.base.dal.dataobject.role;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import com.baomidou.mybatisplus.extension.handlers.JacksonTypeHandler;

import java.util.Set;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 角色基础表
 * </p >
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@TableName(value = "role_dict", autoResultMap = true)
public class RoleDictDO extends BaseDO {

    /**
     * 键id，自生成
     */
    @TableId
    private String id;

    /**
     * 角色名称
     */
    private String roleName;

    /**
     * 角色类别
     */
    private String roleType;

    /**
     * 编码
     */
    private String code;

    /**
     * 类型
     */
    private Integer type;

    /**
     * 排序
     */
    private Integer sort;

    /**
     * 状态：启用/停用
     */
    private Integer status;

    /**
     * 医院id
     */
    private String hospId;

    /**
     * 备注
     */
    private String remark;

    /**
     * 数据权限
     */
    private Integer dataScope;

    /**
     * 数据权限 部门id列表
     */
    @TableField(typeHandler = JacksonTypeHandler.class)
    private Set<String> dataScopeDeptIds;
}
