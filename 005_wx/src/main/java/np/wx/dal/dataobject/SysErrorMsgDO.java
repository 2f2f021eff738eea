/*
 * MyBatis-Plus entity for the system_error_msg table, holding one recorded error: the request URL,
 * error code and message, and the request parameters. Lombok generates a builder, both
 * constructors and chained setters, and its equals, hashCode and toString include BaseEntity's
 * fields.
 */
package np.wx.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 错误信息实体类
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
@TableName(value = "system_error_msg")
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class SysErrorMsgDO extends BaseEntity {
    /**
     * Marks id as the primary key that MyBatis-Plus uses for lookups by id.
     */
    @TableId
    private Long id;
    /**
     * 请求的url
     */
    private String url;

    /**
     * 错误代码
     */
    private Long errorCode;

    /**
     * 错误信息
     */
    private String errorMsg;

    /**
     * 请求时的参数信息
     */
    private String weParams;
}
