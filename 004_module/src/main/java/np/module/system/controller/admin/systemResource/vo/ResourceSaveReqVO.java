/*
 * Request body for saving a resource. Bean-validation annotations check it, and castToUploadReq
 * turns it into the upload request used by the MinIO upload service.
 */
package np.module.system.controller.admin.systemResource.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotEmpty;

import lombok.Data;
import lombok.experimental.Accessors;

import np.framework.minio.enums.FileType;
import np.module.base.service.minio.vo.UploadReq;

@Schema(description = "系统设置 - 资源管理 - 保存 - 请求")
@Data
@Accessors(chain = true)
public class ResourceSaveReqVO {

    @Schema(description = "资源ID", requiredMode = Schema.RequiredMode.REQUIRED, example = "")
    private String id;

    @Schema(description = "文件名", requiredMode = Schema.RequiredMode.REQUIRED, example = "测试图片名")
    @NotEmpty(message = "文件名不能为空")
    private String fileName;

    @Schema(description = "文件内容", requiredMode = Schema.RequiredMode.REQUIRED)
    private String fileContent;

    @Schema(description = "文件格式", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty(message = "文件格式不能为空")
    private String fileFormat;

    @Schema(description = "图片尺寸")
    private String picSize;

    @Schema(description = "文件大小", requiredMode = Schema.RequiredMode.REQUIRED)
    @NotEmpty(message = "文件大小不能为空")
    private String fileSize;

    @Schema(description = "备注", requiredMode = Schema.RequiredMode.REQUIRED)
    private String remark;

    /**
     * Copies only the name, format and content and fixes the type to SYSTEM_RESOURCE; id, picSize,
     * fileSize and remark are not carried into the UploadReq.
     */
    public UploadReq castToUploadReq() {
        return UploadReq.builder()
                .fileName(fileName)
                .fileFormat(fileFormat)
                .fileContent(fileContent)
                .fileType(FileType.SYSTEM_RESOURCE)
                .build();
    }
}
