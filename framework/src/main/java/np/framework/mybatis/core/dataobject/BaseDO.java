package np.framework.mybatis.core.dataobject;

import com.baomidou.mybatisplus.annotation.TableLogic;
import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * {@link BaseNoLogicDO} whose rows are deleted by marking them: the column deleted, 0 or 1.
 */
@Data
@EqualsAndHashCode(callSuper = true)
public abstract class BaseDO extends BaseNoLogicDO {

    @TableLogic
    private Boolean deleted;
}
