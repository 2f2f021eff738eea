/*
 * Serves as the request body for both updating and querying system configuration. Because it
 * extends PageParam, it also carries the paging fields. Lombok generates the accessors, and the
 * setters return this so calls can be chained. Equality and toString include the superclass fields
 * as well.
 */
package np.module.base.controller.admin.configDict.vo;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;

/**
 * 管理后台 - 系统配置分页 Request VO
 *
 */
@Schema(description = "管理后台 - 系统配置分页 Request VO")
@Data
@EqualsAndHashCode( callSuper = true )
@ToString( callSuper = true )
@Accessors( chain = true )
public class ConfigDictReqVO extends PageParam {

	/**
	 * Integer rather than int, so a field missing from the request body stays null instead of
	 * becoming 0.
	 */
	@Schema(description = "层级")
	private Integer depth;

	/**
	 * The example value is only sample text for the API documentation.
	 */
	@Schema(description = "配置/模块名称", example = "张三")
	private String name;

	@Schema(description = "配置内容")
	private String value;

	@Schema(description = "说明")
	private String helpInfo;

	@Schema(description = "所属模块")
	private String module;

	@Schema(description = "控件类型", example = "2")
	private String controlType;

	@Schema(description = "可操作内容，样式需与控件类型匹配")
	private String options;

	@Schema(description = "排序")
	private Integer sort;

	@Schema(description = "编码")
	private String code;

	/**
	 * Lets a single request ask for several codes at once, next to the single code field.
	 */
	@Schema(description = "编码集合")
	private List<String> codeList;

	@Schema(description = "模块编码集合，取多个模块")
	private List<String> moduleList;

	/**
	 * A Boolean wrapper, so a request that leaves it out passes null rather than false.
	 */
	@Schema(description = "是否带出配置模块下的配置项字典")
	private Boolean isWithDict;

	@Schema(description = "排序规则")
	private Integer sortFlag;

}
