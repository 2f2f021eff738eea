/*
 * Config-list paging parameters adding nothing to PageParam; Lombok equality and toString include
 * the inherited fields.
 */
package np.wx.msg.warn.model.param;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.core.page.PageParam;

@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ConfigPageParam extends PageParam
{
}
