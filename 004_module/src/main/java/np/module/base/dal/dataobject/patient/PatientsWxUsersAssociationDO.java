/*
 * Maps a row of patients_wx_users_association, linking a WeChat user to a patient with their
 * relation, phone number and hospital scope, using Lombok chained setters and superclass-aware
 * equality.
 */
package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.hospital.RelationEnum;

/**
 * 微信用户与就诊人关联关系
 */
@TableName(value = "patients_wx_users_association")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class PatientsWxUsersAssociationDO extends BaseDO implements Serializable {

    /**
     * The String key has no IdType here, so the MyBatis-Plus global id setting decides how it is
     * filled.
     */
    @TableId
    private String id;

    /** 病人ID */
    private String patientId;

    /** 微信用户ID */
    private String wxUserId;

    /** 关系 */
    private RelationEnum relation;

    /** 手机号 */
    private String phone;

    /** 用户所属于用户作用域院Id */
    private String hospId;
}
