package np.wx.msg.work.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import np.wx.core.page.PageParam;

/**
 * 待办事项页码参数
 *
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WorkPageParam extends PageParam implements Serializable {

}
