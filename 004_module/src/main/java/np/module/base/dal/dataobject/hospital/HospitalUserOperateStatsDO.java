package np.module.base.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serial;
import java.util.Date;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 员工业务数据统计
 * </p>
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@TableName("hospital_user_operate_stats")
public class HospitalUserOperateStatsDO extends BaseDO {
    /**
     * Marked as not a column so MyBatis-Plus does not try to map the serialization constant to the
     * table.
     */
    @Serial
    @TableField(exist = false)
    private static final long serialVersionUID = 1L;

    @TableId
    private String id;
    /**
     * 员工ID
     */
    private String userId;
    /**
     * 待办总数量
     */
    private Integer todoTotalCnt;
    /**
     * 已执行待办数量
     */
    private Integer todoExecuteCnt;
    /**
     * 消息数量
     */
    private Integer messageCnt;
    /**
     * 群聊数量
     */
    private Integer chatCnt;
    /**
     * 新增客户数量
     */
    private Integer newContactCnt;
    /**
     * 统计的时间
     */
    private Date statisticTime;


}
