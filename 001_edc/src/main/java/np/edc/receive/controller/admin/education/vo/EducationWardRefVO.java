package np.edc.receive.controller.admin.education.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 宣教病区关系
 */
@Data
@Builder
@Accessors(chain = true)
public class EducationWardRefVO implements Serializable {

    /**
     * 病区编码
     */
    private String wardCode;

    /**
     * 病区团队id
     */
    private String teamId;

    /**
     * 可选病区编码
     */
    private List<String> wardCodes;

}
