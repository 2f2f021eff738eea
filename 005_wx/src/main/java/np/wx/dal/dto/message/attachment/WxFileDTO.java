/*
 * File attachment that adds a nested WxFile, which carries the media id, to the inherited msgtype.
 * Because of callSuper, equals, hashCode and toString also take msgtype into account.
 */
package np.wx.dal.dto.message.attachment;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.dal.dto.message.WxAttachmentDTO;

/**
 * WxFileDTO
 *
 *          文件附件
 *          Eg.
 *              "msgtype": "file",
 *              "file": {
 *                   "media_id": "3a8asd892asd8asd"
 *               }
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class WxFileDTO extends WxAttachmentDTO{
    /**
     * Stays null until set, and msgtype on the base is set separately without being tied to this
     * payload.
     */
    private WxFile file;

    @Data
    @Accessors(chain = true)
    public static class WxFile{
        private String mediaId;
    }
}
