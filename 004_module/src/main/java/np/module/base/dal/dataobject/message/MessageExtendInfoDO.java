package np.module.base.dal.dataobject.message;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
* 延迟发送的消息计划
*/
@TableName("message_extend_info")
@Accessors(chain = true)
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MessageExtendInfoDO extends BaseDO {

    /**
    * 主键id
    */
    @TableId
    private String id;

    /**
    * 待发送的消息id
    */
    private String messageId;

    /**
    * 计划id
    */
    private String planId;

    /**
    * 时间类型
    */
    private Integer timeType;

    /**
    * 开始时间
    */
    private Integer startTime;

    /**
    * 循环时间
    */
    private Integer timeCycle;

    /**
    * 循环时间单位
    */
    private String timeUnit;

    /**
    * 任务id
    */
    private String taskId;

    /**
    * 任务加入时间
    */
    private LocalDateTime taskJoinTime;
}
