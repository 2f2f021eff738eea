/*
 * Maps one row of the patients_wx_users table through MyBatis-Plus, holding a patient's names,
 * sex, age, ID card, avatar, linked user and open identifiers, tenant, hospital, insurance
 * category and welcome links, plus the common columns inherited from BaseDO.
 */
package np.module.base.dal.dataobject.patient;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.system.enums.patient.MedicalInsuranceTypeEnum;

/**
 * Lombok builds equals, hashCode and toString that also cover the BaseDO fields, and chained
 * accessors make each setter return this, so setName(a).setAge(b) can be written in one
 * expression.
 */
@TableName("patients_wx_users")
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class PatientsWxUsersDO extends BaseDO {
    /**
     * With no IdType given, how id gets its value on insert follows the global MyBatis-Plus id
     * setting.
     */
    @TableId
    @Getter
    @Setter
    private String id;
    
    @Getter
    @Setter
    private String wxUserId;
    
    @Getter
    @Setter
    private String todo;
    
    @Getter
    @Setter
    private String tenantId;
    
    @Getter
    @Setter
    private Integer revision;
    
    @Getter
    @Setter
    private String name;
    
    @Getter
    @Setter
    private String realName;
    
    @Getter
    @Setter
    private String sex;
    
    @Getter
    @Setter
    private String avatar;
    
    @Getter
    @Setter
    private String type;
    
    @Getter
    @Setter
    private String unionId;
    
    @Getter
    @Setter
    private String openId;
    
    @Getter
    @Setter
    private String hospId;
    
    @Getter
    @Setter
    private Integer age;
    
    @Getter
    @Setter
    private String idCard;
    
    /**
     * Typed as the enum rather than a string, so Java code can only assign one of its defined
     * constants or null.
     */
    @Getter
    @Setter
    private MedicalInsuranceTypeEnum medicalInsuranceType;
    
    @Getter
    @Setter
    private LocalDateTime lastInteractionDate;
    
    @Getter
    @Setter
    private String welcomeLink;
    
    @Getter
    @Setter
    private String welcomeAppLink;
}
