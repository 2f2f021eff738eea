package np.edc.core.dto;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 字段匹配配置
 */
@Data
@Accessors(chain = true)
public class ColumnMatchDto {

    /**
     * 配置id
     */
    private String id;
    /**
     * 字段配置id
     */
    private String synDataId;
    /**
     * 实体属性名
     */
    private String entityAttribute;
    /**
     * 实体字段描述
     */
    private String entityDesc;
    /**
     * 接口端数据
     */
    private String interfaceData;
    /**
     * 本地库数据
     */
    private String localData;

}
