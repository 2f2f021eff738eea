/*
 * Extends QyConfig with one nested QyContract; the callSuper flags make equals, hashCode and
 * toString cover inherited QyConfig fields too.
 */
package np.wx.common.model.result.templateDetail.config.contract;

import java.io.Serializable;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.common.model.result.templateDetail.config.QyConfig;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@Accessors(chain = true)
public class QyContractConfig extends QyConfig implements Serializable{
    private QyContract contract;
}
