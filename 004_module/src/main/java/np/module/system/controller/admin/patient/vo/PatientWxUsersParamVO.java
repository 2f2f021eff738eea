/*
 * Carries WeChat-user query parameters: id lists, a keyword and paging.
 */
package np.module.system.controller.admin.patient.vo;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Data
@Builder
@Accessors(chain = true)
public class PatientWxUsersParamVO implements Serializable {
    private List<String> wechatIdList;

    private String keywords;

    private List<String> idList;

    /**
     * Boxed, so null means no page was given.
     */
    private Integer pageNo;

    private Integer pageSize;
}
