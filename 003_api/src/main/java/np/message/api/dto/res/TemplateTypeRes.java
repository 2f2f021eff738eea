/*
 * Pairs a template type label with a page of templates, with Lombok-generated chained accessors.
 */
package np.message.api.dto.res;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;
import np.framework.common.pojo.PageResult;

@Data
@Accessors(chain = true)
public class TemplateTypeRes implements Serializable {

    private String type;

    PageResult templateList;
}
