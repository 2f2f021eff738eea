/*
 * Shared interface settings: name, type and an XML attribute flag; Lombok generates the accessors,
 * and its setters return this for chaining.
 */
package np.edc.core.dto.interfaceInfo;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class InterfaceInfoConfigDto {
    private String interfaceName;

    /**
     * 接口类型
     */
    private String interfaceType;

    /**
     * XML数据的data标签的值是否存储在属性中
     */
    private String xmlDataIsValueInAttr;
}
