package np.module.base.dal.dataobject.mall;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 复诊申请 DO 对象
 * <p>
 * 用于 MyBatis 数据库操作
 */
@lombok.Getter
@lombok.Setter
@lombok.ToString(callSuper = true)
@lombok.EqualsAndHashCode(callSuper = true)
@lombok.experimental.Accessors(chain = true)
@TableName("revisit_application")
public class RevisitApplicationDO extends BaseDO {

    /**
     * 编号
     */
    @TableId
    private String id;
    /**
     * 订单 ID
     */
    private String orderId;
    /**
     * 项目 ID
     */
    private String projectId;
    /**
     * 服务记录 ID
     */
    private String serviceRecordId;
    /**
     * 类型
     */
    private String type;
    /**
     * 申请时间
     */
    private LocalDateTime applyTime;
    /**
     * 申请原因
     */
    private String applyReason;
    /**
     * 电话
     */
    private String phone;
    /**
     * 来院时间
     */
    private LocalDateTime visitTime;
    /**
     * 科室
     */
    private String department;
    /**
     * 套餐 ID
     */
    private String packageId;
    /**
     * 医生 ID
     */
    private String doctorId;
    /**
     * 患者 ID
     */
    private String patientId;
    /**
     * 申请用户 ID
     */
    private String applyUserId;
    /**
     * 申请来源
     */
    private String applySource;
    /**
     * 院区
     */
    private String campus;
    /**
     * 状态
     */
    private String status;
    /**
     * 驳回原因
     */
    private String rejectReason;
    /**
     * 备注
     */
    private String remark;

}
