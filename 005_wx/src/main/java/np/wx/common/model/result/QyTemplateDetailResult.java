/*
 * Holds a template's detail, a list of name values and one content object from the templateDetail
 * package, plus the CommonResult fields that Lombok's equals, hashCode and toString also include.
 */
package np.wx.common.model.result;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.result.templateDetail.QyTemplateContent;
import np.wx.common.model.result.templateDetail.QyValue;

@Data
@EqualsAndHashCode(callSuper = true)
@Accessors(chain = true)
@ToString(callSuper = true)
public class QyTemplateDetailResult extends CommonResult implements Serializable {

    private List<QyValue> template_names;

    private QyTemplateContent template_content;
}
