/*
 * Paged request for listing resources, filtered by an optional file name and a list of file
 * formats.
 */
package np.module.system.controller.admin.systemResource.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import jakarta.validation.constraints.NotNull;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

@Schema(description = "系统设置 - 资源管理 - 分页请求")
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class ResourcePageReqVO extends PageParam {

    @Schema(description = "文件名", example = "")
    private String fileName;

    @Schema(description = "文件格式")
    @NotNull(message = "文件格式不能为空")
    private List<String> fileFormats;
}
