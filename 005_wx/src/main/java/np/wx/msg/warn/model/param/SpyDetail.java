/*
 * Pairs a target kind with its identifier; spyId is read according to the value of spyType.
 */
package np.wx.msg.warn.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

import np.wx.msg.warn.enums.SpyTypeEnum;

@Data
@Accessors(chain = true)
public class SpyDetail implements Serializable {
    private SpyTypeEnum spyType;
    private String spyId;
}
