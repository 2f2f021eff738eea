package np.module.system.dal.dataobject.errorcode;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 错误码
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@TableName("system_error_code")
public class ErrorCodeDO extends BaseDO {

    /**
     * 错误码类型：系统自动生成
     */
    public static final Integer TYPE_AUTO_GENERATION = 1;
    /**
     * 错误码类型：手动编辑
     */
    public static final Integer TYPE_MANUAL_OPERATION = 2;

    /**
     * 错误码编号，自增
     */
    @TableId
    private Long id;
    /**
     * 错误码类型：1 自动生成，2 手动编辑
     */
    private Integer type;
    /**
     * 应用名
     */
    private String applicationName;
    /**
     * 错误码编码
     */
    private Integer code;
    /**
     * 错误码错误提示
     */
    private String message;
    /**
     * 备注
     */
    private String memo;

}
