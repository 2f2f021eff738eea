/*
 * Adds a list of QyApplyMember entries to QyApplyValue. Equals, hashCode and toString include the
 * inherited fields too, so matching member lists alone don't make two values equal.
 */
package np.wx.common.model.param.template.content.member;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.content.QyApplyValue;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class QyApplyMemberValue extends QyApplyValue implements Serializable {

    private List<QyApplyMember> members;
}
