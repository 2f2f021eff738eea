/*
 * MyBatis-Plus entity for the patients_wx_users_association table, where each row links a
 * patientId to a wxUserId with a relation and a phone, keyed by id. Lombok supplies setters that
 * return the object for chaining, plus equality that includes BaseDO fields.
 */
package np.wx.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 患者用户关联表
 */
@TableName(value = "patients_wx_users_association")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientsWxUsersAssociationDO extends BaseDO {
    /**
     * ID
     */
    @TableId
    private String id;
    /**
     * 患者ID
     */
    private String patientId;
    /**
     * 用户ID
     */
    private String wxUserId;
    /**
     * 用户关系
     */
    private String relation;
    /**
     * 手机号
     */
    private String phone;

    /**
     * Unlike the other fields it has no description, but it is still mapped as an ordinary column
     * and included in equals and hashCode.
     */
    private String hospId;
}
