package np.wx.common.model.result;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * <pre>
 *  media结果对象
 * </pre>
 */
@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString(callSuper = true)
public class QyTempUploadResult extends CommonResult {

    /**
     * 媒体文件类型，分别有图片（image）、语音（voice）、视频（video），普通文件（file）
     */
    private String type;

    /**
     * 媒体文件上传后获取的唯一标识
     */
    private String media_id;

    /**
     * 媒体文件上传时间戳
     */
    private String created_at;
}
