/*
 * Chainable Lombok bean for one entry in an approval request's approver list, pairing an attr
 * number with the user ids it applies to.
 */
package np.wx.common.model.param.template;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;

/**
 * @审批人
 */
@EqualsAndHashCode
@Data
@Accessors(chain = true)
public class QyApplyApprover implements Serializable {
    private Integer attr;
    /**
     * In the sample, attr 1 carries one user id and attr 2 carries two.
     */
    private List<String> userid;
/*
"approver":[
  {
   "attr":"1",
   "userid":["zhangsan"]
  },
  {"attr":"2",
   "userid":["lisi","wangwu"]
  }
]

 */
}
