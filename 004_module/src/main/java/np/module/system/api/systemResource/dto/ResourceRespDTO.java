/*
 * Response view of one stored resource file: string id, name, format, storage path, picture and
 * file size, remark and creation time, with chainable setters.
 */
package np.module.system.api.systemResource.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.experimental.Accessors;

@Schema(description = "系统设置 - 资源管理 - 响应")
@Data
@Accessors(chain = true)
public class ResourceRespDTO {

    @Schema(description = "资源ID")
    private String id;

    @Schema(description = "文件名", example = "测试图片名")
    private String fileName;

    @Schema(description = "文件格式", example = "png")
    private String fileFormat;

    /**
     * Bucket and object name joined in one string, e.g. images/a.png for bucket images and object
     * a.png.
     */
    @Schema(description = "存储路径：桶名/对象名")
    private String filePath;

    @Schema(description = "图片尺寸")
    private String picSize;

    /**
     * Kept as a string, so the unit and format are whatever the producer wrote.
     */
    @Schema(description = "文件大小")
    private String fileSize;

    @Schema(description = "备注")
    private String remark;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

}
