/*
 * Holds paged filter criteria for pre-consultation result records, combining single-value filters,
 * list filters and a send-time window. Lombok supplies accessors, a builder and chaining setters,
 * and equality includes the inherited PageParam fields.
 */
package np.module.system.controller.admin.preConsultation.vo;

import java.time.LocalDateTime;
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
public class PreResultInfoParamVO extends PageParam {

    private String patientId;
    private List<String> patientIdList;
    private String status;
    private String preConsultationLibId;
    private String teamId;
    private List<String> teamIdList;
    private String hospId;
    private String sender;
    /**
     * Declared as a Boolean wrapper, so it can be null as well as true or false.
     */
    private Boolean isNotSelectPage;
    private Long totalNum;
    private LocalDateTime sendStartTime;
    private LocalDateTime sendEndTime;
}
