/*
 * Maps one row of the system_menu_config table to a MyBatis-Plus entity whose columns are the
 * fields declared here plus the audit fields read from BaseDO. Lombok generates the getters, the
 * setters (which return this so calls can be chained), a builder and both constructors. Equality,
 * hashing and the text form are written out by hand. equals and hashCode read the same twenty-one
 * values through getters in the same order, so two equal objects always produce the same hash.
 * toString prints only the fields declared in this class.
 */
package np.module.system.dal.dataobject.dict;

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
 * system_menu_config对象
 */

@TableName("system_menu_config")
@Data
@Accessors(chain = true)
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class SystemMenuConfigDO extends BaseDO implements Serializable {

    /**
     * ID
     */
    @TableId
    private String id;

    /**
     * 字典ID
     */
    private String menuDictId;

    /**
     * 菜单显示别名
     */
    private String menuAlias;

    /**
     * 菜单分组类型
     */
    private String menuType;

    /**
     * 菜单级别
     */
    private Integer menuLevel;

    /**
     * 业务维度
     */
    private String menuDimension;

    /**
     * 业务维度优先级
     */
    private String dimensionSelect;

    /**
     * 父级ID
     */
    private String parentId;

    /**
     * 菜单顺序
     */
    private String menuSeq;

    /**
     * 图标url(一级菜单)
     */
    private String iconUrl;

    /**
     * 客户端类型
     */
    private String clientType;

    /**
     * 菜单地址
     */
    private String menuAddress;

    /**
     * 跳转方式
     */
    private Integer menuTarget;

    /**
     * 页面刷新
     */
    private Integer refreshMode;

    /**
     * 场景
     */
    private Integer scene;

    @Serial
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;

    /**
     * @see Object#equals(Object)
     */
    @Override
    public boolean equals(Object that) {
        // Same reference: the object is equal to itself without comparing any fields.
        if (this == that)
            return true;
        if (that == null)
            return false;
        // Exact class match rather than instanceof, so an instance of a subclass never equals a
        // SystemMenuConfigDO, and the rule stays symmetric.
        if (this.getClass() != that.getClass())
            return false;
        // The cast cannot fail because the class check above passed.
        SystemMenuConfigDO smcdo = (SystemMenuConfigDO) that;
        // Each field is compared null-safely: two nulls count as equal, and a null on only one
        // side makes the result false. The chain stops at the first mismatch. The last six terms
        // compare the inherited audit values, so two rows with the same data but a different
        // revision or update time are not equal.
        return (this.getId() == null ? smcdo.getId() == null : this.getId().equals(smcdo.getId()))
                && (this.getMenuDictId() == null ? smcdo.getMenuDictId() == null
                        : this.getMenuDictId().equals(smcdo.getMenuDictId()))
                && (this.getMenuAlias() == null ? smcdo.getMenuAlias() == null
                        : this.getMenuAlias().equals(smcdo.getMenuAlias()))
                && (this.getMenuType() == null ? smcdo.getMenuType() == null
                        : this.getMenuType().equals(smcdo.getMenuType()))
                && (this.getMenuLevel() == null ? smcdo.getMenuLevel() == null
                        : this.getMenuLevel().equals(smcdo.getMenuLevel()))
                && (this.getMenuDimension() == null ? smcdo.getMenuDimension() == null
                        : this.getMenuDimension().equals(smcdo.getMenuDimension()))
                && (this.getDimensionSelect() == null ? smcdo.getDimensionSelect() == null
                        : this.getDimensionSelect().equals(smcdo.getDimensionSelect()))
                && (this.getParentId() == null ? smcdo.getParentId() == null
                        : this.getParentId().equals(smcdo.getParentId()))
                && (this.getMenuSeq() == null ? smcdo.getMenuSeq() == null
                        : this.getMenuSeq().equals(smcdo.getMenuSeq()))
                && (this.getIconUrl() == null ? smcdo.getIconUrl() == null
                        : this.getIconUrl().equals(smcdo.getIconUrl()))
                && (this.getClientType() == null ? smcdo.getClientType() == null
                        : this.getClientType().equals(smcdo.getClientType()))
                && (this.getMenuAddress() == null ? smcdo.getMenuAddress() == null
                        : this.getMenuAddress().equals(smcdo.getMenuAddress()))
                && (this.getMenuTarget() == null ? smcdo.getMenuTarget() == null
                        : this.getMenuTarget().equals(smcdo.getMenuTarget()))
                && (this.getRefreshMode() == null ? smcdo.getRefreshMode() == null
                        : this.getRefreshMode().equals(smcdo.getRefreshMode()))
                && (this.getScene() == null ? smcdo.getScene() == null
                        : this.getScene().equals(smcdo.getScene()))
                && (this.getValidFlag() == null ? smcdo.getValidFlag() == null
                        : this.getValidFlag().equals(smcdo.getValidFlag()))
                && (this.getRevision() == null ? smcdo.getRevision() == null
                        : this.getRevision().equals(smcdo.getRevision()))
                && (this.getCreator() == null ? smcdo.getCreator() == null
                        : this.getCreator().equals(smcdo.getCreator()))
                && (this.getCreateTime() == null ? smcdo.getCreateTime() == null
                        : this.getCreateTime().equals(smcdo.getCreateTime()))
                && (this.getUpdater() == null ? smcdo.getUpdater() == null
                        : this.getUpdater().equals(smcdo.getUpdater()))
                && (this.getUpdateTime() == null ? smcdo.getUpdateTime() == null
                        : this.getUpdateTime().equals(smcdo.getUpdateTime()))
        ;
    }

    /**
     * @see Object#hashCode()
     */
    @Override
    public int hashCode() {
        // Starts at 1 and folds in each value with the usual multiply-by-31 step, so the order of
        // the fields changes the result.
        int hash = 1;
        // A null contributes 0. With id "a" the hash after this step is 1*31 + 97 = 128; later
        // steps may overflow int, which simply wraps around.
        hash = hash * 31 + ((this.getId() == null) ? 0 : this.getId().hashCode());
        hash = hash * 31 + ((this.getMenuDictId() == null) ? 0 : this.getMenuDictId().hashCode());
        hash = hash * 31 + ((this.getMenuAlias() == null) ? 0 : this.getMenuAlias().hashCode());
        hash = hash * 31 + ((this.getMenuType() == null) ? 0 : this.getMenuType().hashCode());
        hash = hash * 31 + ((this.getMenuLevel() == null) ? 0 : this.getMenuLevel().hashCode());
        hash = hash * 31 + ((this.getMenuDimension() == null) ? 0 : this.getMenuDimension().hashCode());
        hash = hash * 31 + ((this.getDimensionSelect() == null) ? 0 : this.getDimensionSelect().hashCode());
        hash = hash * 31 + ((this.getParentId() == null) ? 0 : this.getParentId().hashCode());
        hash = hash * 31 + ((this.getMenuSeq() == null) ? 0 : this.getMenuSeq().hashCode());
        hash = hash * 31 + ((this.getIconUrl() == null) ? 0 : this.getIconUrl().hashCode());
        hash = hash * 31 + ((this.getClientType() == null) ? 0 : this.getClientType().hashCode());
        hash = hash * 31 + ((this.getMenuAddress() == null) ? 0 : this.getMenuAddress().hashCode());
        hash = hash * 31 + ((this.getMenuTarget() == null) ? 0 : this.getMenuTarget().hashCode());
        hash = hash * 31 + ((this.getRefreshMode() == null) ? 0 : this.getRefreshMode().hashCode());
        hash = hash * 31 + ((this.getScene() == null) ? 0 : this.getScene().hashCode());
        // The inherited audit fields are hashed in the same order that equals compares them, so
        // equal objects hash alike.
        hash = hash * 31 + ((this.getValidFlag() == null) ? 0 : this.getValidFlag().hashCode());
        hash = hash * 31 + ((this.getRevision() == null) ? 0 : this.getRevision().hashCode());
        hash = hash * 31 + ((this.getCreator() == null) ? 0 : this.getCreator().hashCode());
        hash = hash * 31 + ((this.getCreateTime() == null) ? 0 : this.getCreateTime().hashCode());
        hash = hash * 31 + ((this.getUpdater() == null) ? 0 : this.getUpdater().hashCode());
        hash = hash * 31 + ((this.getUpdateTime() == null) ? 0 : this.getUpdateTime().hashCode());
        // Every field, including mutable ones, goes into the hash, so an instance must not be
        // changed while it is stored in a hash-based set or map.
        return hash;
    }

    /**
     * @see Object#toString()
     */
    @Override
    public String toString() {
        final StringBuilder builder = new StringBuilder();
        // getClass() is used here, so a subclass prints its own simple name.
        builder.append(getClass().getSimpleName());
        builder.append(" [");
        // The hash covers the inherited audit fields even though those fields are not printed
        // individually below.
        builder.append("Hash = ").append(hashCode());
        // Fields are read directly rather than through getters; a null field prints as the text
        // null.
        builder.append(", id=").append(id);
        builder.append(", menuDictId=").append(menuDictId);
        builder.append(", menuAlias=").append(menuAlias);
        builder.append(", menuType=").append(menuType);
        builder.append(", menuLevel=").append(menuLevel);
        builder.append(", menuDimension=").append(menuDimension);
        builder.append(", dimensionSelect=").append(dimensionSelect);
        builder.append(", parentId=").append(parentId);
        builder.append(", menuSeq=").append(menuSeq);
        builder.append(", iconUrl=").append(iconUrl);
        builder.append(", clientType=").append(clientType);
        builder.append(", menuAddress=").append(menuAddress);
        builder.append(", menuTarget=").append(menuTarget);
        builder.append(", refreshMode=").append(refreshMode);
        builder.append(", scene=").append(scene);
        // The constant is static, so it prints 1 for every instance.
        builder.append(", serialVersionUID=").append(serialVersionUID);
        builder.append("]");
        return builder.toString();
    }

}
