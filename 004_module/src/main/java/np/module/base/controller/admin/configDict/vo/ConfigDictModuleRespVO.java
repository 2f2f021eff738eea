/*
 * Response shape for admin configuration, grouping dictionary entries under a module code and
 * name, with child modules of the same type forming a tree; Lombok generates chained setters that
 * return the instance.
 */
package np.module.base.controller.admin.configDict.vo;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 管理后台 - 系统配置 Response VO
 *
 */
@Schema(description = "管理后台 - 系统配置 Response VO")
@ExcelIgnoreUnannotated
@Data
@Accessors( chain = true )
public class ConfigDictModuleRespVO {

	@Schema(description = "配置模块编码")
	private String moduleCode;

	@Schema(description = "配置模块名称")
	private String moduleName;

	@Schema(description = "配置项字典")
	private List<ConfigDictRespVO> configDictList;

	/**
	 * Recursive nesting lets each child module carry its own entries and children.
	 */
	@Schema(description = "子分类")
	private List<ConfigDictModuleRespVO> children;

}
