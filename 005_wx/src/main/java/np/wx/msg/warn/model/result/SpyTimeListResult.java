/*
 * Serializable bean pairing a SpyTypeEnum with a spy id; Lombok's chained setters return this, so
 * both values can be set in one expression.
 */
package np.wx.msg.warn.model.result;

import java.io.Serializable;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.msg.warn.enums.SpyTypeEnum;

@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class SpyTimeListResult implements Serializable {
    private SpyTypeEnum spyType;
    private String spyId;
}
