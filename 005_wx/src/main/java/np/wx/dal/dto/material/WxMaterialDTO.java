/*
 * Empty serializable data class, so Lombok @Data gives it only equals, hashCode and toString.
 */
package np.wx.dal.dto.material;

import lombok.Data;

import java.io.Serializable;

@Data
public class WxMaterialDTO implements Serializable {
}
