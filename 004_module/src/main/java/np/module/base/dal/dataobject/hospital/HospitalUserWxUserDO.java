/*
 * Maps one row of hospital_user_patients_user, linking an employee user to a WeChat customer
 * record. The row also carries remark and contact details, how and when the contact was added, and
 * hospital and status codes. Lombok supplies chained setters and equality that includes the BaseDO
 * fields.
 */
package np.module.base.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 护士到微信用户关联表
 * </p>
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@TableName("hospital_user_patients_user")
public class HospitalUserWxUserDO extends BaseDO {
    @TableId
    private String id;
    /**
     * 员工表ID
     */
    private String userId;
    /**
     * 微信客户id
     */
    private String patientsUserId;
    private String remark;
    private String description;
    private String remarkMobile;
    private LocalDateTime addTime;
    private String addWay;
    private String operUserId;
    private String state;
    private String hospId;
    private String status;


}
