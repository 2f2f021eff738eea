package np.wx.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 用户客户关联
 */
@TableName("hospital_user_patients_user")
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class HospitalUserPatientsUserDO extends BaseDO {
    /**
     * 主键
     */
    @TableId
    private String id;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 客户id
     */
    private String patientsUserId;

    /**
     * 备注
     */
    private String remark;
    /**
     * 描述
     */
    private String description;

    /**
     * 客户在企业绑定的手机号
     */
    private String remarkMobile;

    /**
     * 创建的时间
     */
    private LocalDateTime addTime;

    /**
     * 添加此外部联系人的途径
     */
    private String addWay;

    /**
     * 添加客户的操作人员
     */
    private String operUserId;

    /**
     * 客户扩展标签
     */
    private String state;

    /**
     * 医院id
     */
    private String hospId;

    /**
     * 状态
     */
    private String status;
}
