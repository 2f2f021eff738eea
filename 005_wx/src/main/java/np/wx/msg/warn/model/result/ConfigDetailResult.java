/*
 * Serializable result bean holding an id, a user id and a list of SpyDetail entries, with
 * Lombok-generated accessors, equals, hashCode and toString.
 */
package np.wx.msg.warn.model.result;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.msg.warn.model.param.SpyDetail;

@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
public class ConfigDetailResult implements Serializable {
    private Integer id;
    private String userId;
    private List<SpyDetail> spies;
}
