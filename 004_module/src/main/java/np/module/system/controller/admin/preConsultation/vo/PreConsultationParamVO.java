/*
 * Carries paged query criteria for pre-consultation lookups. Lombok generates accessors, a builder
 * and chaining setters. Equality and toString include the inherited PageParam paging fields.
 */
package np.module.system.controller.admin.preConsultation.vo;

import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.common.pojo.PageParam;

@Data
@Builder
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Accessors(chain = true)
public class PreConsultationParamVO extends PageParam {

    private String id;
    private List<String> idList;
    private String keyword;
    private String teamId;
    private String status;
    private List<String> teamIdList;
    private String hospId;
    private List<String> neTeamIdList;
}
