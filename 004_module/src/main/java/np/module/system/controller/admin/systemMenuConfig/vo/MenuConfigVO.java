/*
 * Menu configuration response object, documented for API clients through Swagger annotations. With
 * ExcelIgnoreUnannotated, EasyExcel export writes only fields marked ExcelProperty, so
 * dimensionList, childMenu, menuDictRespVO and scene stay out of spreadsheets. Lombok generates
 * getters, setters, equals, hashCode and toString.
 */
package np.module.system.controller.admin.systemMenuConfig.vo;

import com.alibaba.excel.annotation.ExcelIgnoreUnannotated;
import com.alibaba.excel.annotation.ExcelProperty;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.module.system.controller.admin.dataDict.vo.DataDictRespVO;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictRespVO;

/**
 * Setters are chained and return this, so calls can be strung together, as in new
 * MenuConfigVO().setId("1").setMenuSeq(2); the generated equals, hashCode and toString walk the
 * nested child list and dictionary object as well.
 */
@Schema(description = "菜单配置 - 返回")
@Getter
@Setter
@Accessors(chain = true)
@EqualsAndHashCode
@ToString
@ExcelIgnoreUnannotated
public class MenuConfigVO {
	@Schema(description = "主键", requiredMode = Schema.RequiredMode.REQUIRED, example = "1")
	@ExcelProperty("主键")
	private String id;
	@Schema(description = "菜单字典ID", example = "100")
	@ExcelProperty("菜单字典ID")
	private String menuDictId;
	@Schema(description = "别名")
	@ExcelProperty("别名")
	private String menuAlias;
	@Schema(description = "菜单类型", example = "1")
	@ExcelProperty("菜单类型")
	private String menuType;
	@Schema(description = "父ID", example = "200")
	@ExcelProperty("父ID")
	private String parentId;
	@Schema(description = "菜单排序")
	@ExcelProperty("菜单排序")
	private Integer menuSeq;
	@Schema(description = "图标", example = "https://www.icons.example")
	@ExcelProperty("图标")
	private String iconUrl;
	@Schema(description = "PC,APP,PAD", example = "1")
	@ExcelProperty("PC,APP,PAD")
	private String clientType;
	@Schema(description = "调用地址")
	@ExcelProperty("调用地址")
	private String menuAddress;
	@Schema(description = "调用入参")
	@ExcelProperty("调用入参")
	private String menuParam;
	@Schema(description = "跳转方式(1:内置,2:打开新窗口)")
	@ExcelProperty("跳转方式(1:内置,2:打开新窗口)")
	private Integer menuTarget;
	@Schema(description = "页面刷新模式(1:不刷新,2:首次加载刷新,3:每次访问刷新)")
	@ExcelProperty("页面刷新模式(1:不刷新,2:首次加载刷新,3:每次访问刷新)")
	private Integer refreshMode;
	@Schema(description = "菜单维度")
	@ExcelProperty("菜单维度")
	private String menuDimension;
	/**
	 * Holds the enabled dimension codes as a single comma-separated string; only this string form
	 * is exported.
	 */
	@Schema(description = "应用启用的维度字典, 逗号分隔")
	@ExcelProperty("应用启用的维度字典, 逗号分隔")
	private String dimensionSelect;
	/**
	 * The dimensions as dictionary response objects; without ExcelProperty it is not exported.
	 */
	@Schema(description = "应用启用的维度字典")
	private List<DataDictRespVO> dimensionList;
	@Schema(description = "菜单级别(1:应用,2:菜单)")
	@ExcelProperty("菜单级别(1:应用,2:菜单)")
	private Integer menuLevel;
	@Schema(description = "创建时间")
	@ExcelProperty("创建时间")
	private LocalDateTime createTime;
	@Schema(description = "启用1、停用0")
	@ExcelProperty("启用1、停用0")
	private Integer validFlag;
	/**
	 * Children are of this same type, so one object can carry a menu tree of any depth.
	 */
	@Schema(description = "子菜单")
	private List<MenuConfigVO> childMenu;
	@Schema(description = "菜单字典对象")
	private MenuDictRespVO menuDictRespVO;
	/**
	 * Has no ExcelProperty, so export leaves it out.
	 */
	@Schema(description = "应用场景 0默认通用 1病区")
	private Integer scene;
}
