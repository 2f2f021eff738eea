/*
 * Serializable response record for one material entry: a type, a media id and a creation time.
 * Lombok chained setters return this, so a caller can fill all three fields in one expression.
 */
package np.wx.dal.dto.material;

import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;

/**
 * WxMaterialRespDTO
 *
 *          测试数据
 *          "type": "TYPE_IMAGE",
 *          "mediaId": "MEDIA_ID",
 *          "createdAt": "2025-07-29T16:00:00Z"
 */
@Data
@Accessors(chain = true)
public class WxMaterialRespDTO implements Serializable {

    private String type;
    private String mediaId;
    /**
     * The time is stored as a plain string, with no parsing or format check here.
     */
    private String createdAt;
}
