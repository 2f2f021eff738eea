/*
 * Carries plan, task and patient identifiers, each singly or as a list, plus a start and end time,
 * in one parameter object.
 */
package np.module.system.controller.admin.plan.vo;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * Lombok generates accessors and a builder, and the chained setters return this object.
 */
@Data
@Builder
@Accessors(chain = true)
public class PlanPatientParamsVO {
    private String planId;
    private List<String> planIdList;

    private LocalDateTime startTime;
    private LocalDateTime endTime;

    private String taskId;
    private List<String> taskIdList;

    private String patientId;
    private List<String> patientIdList;
}
