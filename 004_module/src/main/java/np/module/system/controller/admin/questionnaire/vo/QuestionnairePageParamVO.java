/*
 * Serializable set of filter and paging fields for querying questionnaires, with single and list
 * forms of record and team IDs plus a keyword, type, status, hospital, page number and size.
 */
package np.module.system.controller.admin.questionnaire.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Builder()
@Accessors(chain = true)
@Data
public class QuestionnairePageParamVO implements Serializable {
    private String id;
    private List<String> ids;
    private String keyword;
    private String teamId;
    private List<String> teamIds;
    private String type;
    private String status;
    private String hospId;
    private Integer pageNo;
    private Integer pageSize;
    private List<String> neTeamIds;
}
