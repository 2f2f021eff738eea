/*
 * Extends the common fetch request with the class each result record becomes.
 */
package np.edc.transfer.api.commonData.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 通用取数请求（结果转换为指定实体类型）
 *
 * @param <T> 结果实体类型，其字段名与接口配置的实体属性对应
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
@Schema(description = "数据转换层 - 通用取数请求（指定结果类型）")
public class CommonDataTQuery<T> extends CommonDataQuery {

    /**
     * Generic type arguments are erased at runtime, so the target class must travel as a value.
     */
    @Schema(description = "结果实体类型")
    private Class<T> tClass;
}
