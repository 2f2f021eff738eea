/*
 * Describes one media item returned to clients, extending the WeChat result envelope so its error
 * code and message travel with the media id, type, timestamp, URL and file name. Lombok setters
 * return the object for chaining, and equality, hashing and toString include the inherited
 * envelope fields.
 */
package np.wx.controller.admin.media.vo;

import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.io.InputStream;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WxResultDTO;

@Tag(name = "素材")
@Data
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
public class WeMediaVO extends WxResultDTO {
    /**
     * 媒体文件类型，分别有图片（image）、语音（voice）、视频（video），普通文件(file)
     */
    @Schema(description = "媒体文件类型，分别有图片（image）、语音（voice）、视频（video），普通文件(file)")
    private String type;
    /**
     * 媒体文件上传后获取的唯一标识
     */
    @Schema(description = "媒体文件上传后获取的唯一标识")
    private String mediaId;
    /**
     * 媒体文件上传时间戳
     */
    @Schema(description = "媒体文件上传时间戳")
    private Long createdAt;
    /**
     * 图片路径
     */
    @Schema(description = "图片路径")
    private String url;
    /**
     * 图片名称
     */
    @Schema(description = "图片名称")
    private String fileName;

    /**
     * Raw content kept beside the metadata; like the stream below, it has no schema description.
     */
    private byte[] bytes;

    private InputStream inputStream;

}
