package np.wx.msg.work.model.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.core.page.PageParam;
import np.wx.msg.work.enums.WorkTypeEnum;

/**
 * 处理事项页码参数
 *
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class RecordPageParam extends PageParam {

    /**
     * 事项类别
     */
    private WorkTypeEnum workType;
    /**
     * 处理状态
     */
    private String status;
    /**
     * 模糊查询
     */
    private String param;
}
