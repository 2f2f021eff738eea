package np.edc.core.container;

import lombok.Data;
import lombok.experimental.Accessors;
import np.edc.core.dto.DbConfigDto;

/**
 * 库信息容器，容器中的元素使用链表进行链接
 */
@Data
@Accessors(chain = true)
public class DbConfigPoint {

    /**
     * 上一个库的信息
     */
    private DbConfigPoint lastOne;
    /**
     * 当前库的信息
     */
    private DbConfigDto currentOne;
}
