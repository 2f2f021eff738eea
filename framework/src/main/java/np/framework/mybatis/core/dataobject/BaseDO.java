package np.framework.mybatis.core.dataobject;

import com.baomidou.mybatisplus.annotation.TableLogic;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * {@link BaseNoLogicDO} whose rows are deleted by marking them invalid (valid_flag 1 valid, 0 deleted),
 * with the tenant and the revision of the row.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public abstract class BaseDO extends BaseNoLogicDO {

    @TableLogic(value = "1", delval = "0")
    private Integer validFlag;

    private Integer revision;

    private String tenantId;
}
