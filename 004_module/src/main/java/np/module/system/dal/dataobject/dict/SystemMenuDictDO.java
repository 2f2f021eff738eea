/*
 * Maps one row of the system_menu_dict table to a MyBatis-Plus entity with eight columns of its
 * own plus the audit fields read from BaseDO. The id uses IdType.INPUT, so the caller must set it
 * before an insert instead of having it generated. Lombok supplies accessors that return this for
 * chaining, a builder and both constructors. The hand-written equals and hashCode cover the same
 * fourteen values in the same order, and toString prints only the fields declared here.
 */
package np.module.system.dal.dataobject.dict;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serial;
import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * system_menu_dict对象
 */

@TableName("system_menu_dict")
@Data
@Accessors(chain = true)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SystemMenuDictDO extends BaseDO implements Serializable {

    /**
     * 字典ID
     */
    @TableId(type = IdType.INPUT)
    private String id;

    /**
     * 菜单编号
     */
    private String menuCode;

    /**
     * 菜单名称
     */
    private String menuName;

    /**
     * 系统标识
     */
    private String sysFlag;

    /**
     * 客户端类型
     */
    private String clientType;

    /**
     * web地址
     */
    private String webUrl;

    /**
     * 菜单分类
     */
    private String menuClass;

    /**
     * 菜单业务维度
     */
    private String menuDimension;

    @Serial
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object that) {
        // Identical references are equal without looking at any fields.
        if (this == that)
            return true;
        if (that == null)
            return false;
        // Comparing exact classes keeps equality symmetric: a subclass instance is never equal to
        // this type.
        if (this.getClass() != that.getClass())
            return false;
        // Safe after the class check above.
        SystemMenuDictDO smddo = (SystemMenuDictDO) that;
        // Compares all eight dictionary fields and then the six inherited audit values through
        // getters. A null matches only a null, and the first differing value ends the chain with
        // false.
        return (this.getId() == null ? smddo.getId() == null : this.getId().equals(smddo.getId()))
                && (this.getMenuCode() == null ? smddo.getMenuCode() == null
                        : this.getMenuCode().equals(smddo.getMenuCode()))
                && (this.getMenuName() == null ? smddo.getMenuName() == null
                        : this.getMenuName().equals(smddo.getMenuName()))
                && (this.getSysFlag() == null ? smddo.getSysFlag() == null
                        : this.getSysFlag().equals(smddo.getSysFlag()))
                && (this.getClientType() == null ? smddo.getClientType() == null
                        : this.getClientType().equals(smddo.getClientType()))
                && (this.getWebUrl() == null ? smddo.getWebUrl() == null
                        : this.getWebUrl().equals(smddo.getWebUrl()))
                && (this.getMenuClass() == null ? smddo.getMenuClass() == null
                        : this.getMenuClass().equals(smddo.getMenuClass()))
                && (this.getMenuDimension() == null ? smddo.getMenuDimension() == null
                        : this.getMenuDimension().equals(smddo.getMenuDimension()))
                && (this.getValidFlag() == null ? smddo.getValidFlag() == null
                        : this.getValidFlag().equals(smddo.getValidFlag()))
                && (this.getRevision() == null ? smddo.getRevision() == null
                        : this.getRevision().equals(smddo.getRevision()))
                && (this.getCreator() == null ? smddo.getCreator() == null
                        : this.getCreator().equals(smddo.getCreator()))
                && (this.getCreateTime() == null ? smddo.getCreateTime() == null
                        : this.getCreateTime().equals(smddo.getCreateTime()))
                && (this.getUpdater() == null ? smddo.getUpdater() == null
                        : this.getUpdater().equals(smddo.getUpdater()))
                && (this.getUpdateTime() == null ? smddo.getUpdateTime() == null
                        : this.getUpdateTime().equals(smddo.getUpdateTime()))
        ;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Uses the 31-multiplier fold over the same fields that equals compares, keeping hashCode
        // consistent with equals.
        int hash = 1;
        // A null id adds 0; with id "a" this step gives 1*31 + 97 = 128, and later overflow wraps
        // silently.
        hash = hash * 31 + ((this.getId() == null) ? 0 : this.getId().hashCode());
        hash = hash * 31 + ((this.getMenuCode() == null) ? 0 : this.getMenuCode().hashCode());
        hash = hash * 31 + ((this.getMenuName() == null) ? 0 : this.getMenuName().hashCode());
        hash = hash * 31 + ((this.getSysFlag() == null) ? 0 : this.getSysFlag().hashCode());
        hash = hash * 31 + ((this.getClientType() == null) ? 0 : this.getClientType().hashCode());
        hash = hash * 31 + ((this.getWebUrl() == null) ? 0 : this.getWebUrl().hashCode());
        hash = hash * 31 + ((this.getMenuClass() == null) ? 0 : this.getMenuClass().hashCode());
        hash = hash * 31 + ((this.getMenuDimension() == null) ? 0 : this.getMenuDimension().hashCode());
        // The audit fields are included here too, so a change to the revision or update time
        // changes the hash of a stored instance.
        hash = hash * 31 + ((this.getValidFlag() == null) ? 0 : this.getValidFlag().hashCode());
        hash = hash * 31 + ((this.getRevision() == null) ? 0 : this.getRevision().hashCode());
        hash = hash * 31 + ((this.getCreator() == null) ? 0 : this.getCreator().hashCode());
        hash = hash * 31 + ((this.getCreateTime() == null) ? 0 : this.getCreateTime().hashCode());
        hash = hash * 31 + ((this.getUpdater() == null) ? 0 : this.getUpdater().hashCode());
        hash = hash * 31 + ((this.getUpdateTime() == null) ? 0 : this.getUpdateTime().hashCode());
        // The result depends on mutable state, so an instance should not be modified while it sits
        // in a HashSet or is used as a HashMap key.
        return hash;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        builder.append(getClass().getSimpleName());
        builder.append(" [");
        // The printed hash reflects all fourteen values, including the audit fields that are not
        // printed individually.
        builder.append("Hash = ").append(hashCode());
        // Fields are appended directly; a null prints as the word null.
        builder.append(", id=").append(id);
        builder.append(", menuCode=").append(menuCode);
        builder.append(", menuName=").append(menuName);
        builder.append(", sysFlag=").append(sysFlag);
        builder.append(", clientType=").append(clientType);
        builder.append(", webUrl=").append(webUrl);
        builder.append(", menuClass=").append(menuClass);
        builder.append(", menuDimension=").append(menuDimension);
        // Static constant, so every instance prints the same value.
        builder.append(", serialVersionUID=").append(serialVersionUID);
        builder.append("]");
        return builder.toString();
    }

}
