/*
 * Request naming the sync type whose interface configuration drives a fetch from the hospital
 * system. It can also list the result fields and the Java type each should have.
 */
package np.edc.transfer.api.commonData.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 通用取数请求：按同步类型选用一套接口配置向医院系统取数
 */
@Data
@Accessors(chain = true)
@Schema(description = "数据转换层 - 通用取数请求")
public class CommonDataQuery {

    @Schema(description = "信息同步类型（接口配置的键，如 INPATIENT）", requiredMode = Schema.RequiredMode.REQUIRED)
    private String synType;

    /**
     * 返回字段及其类型：实体属性 -> 类型；为空时返回全部字段的原始值
     */
    @Schema(description = "返回字段及其类型（实体属性 -> Java 类型）")
    private Map<String, Class<?>> responseTypeMap;
}
