/*
 * Carries the filter values for plan task queries, built through the generated builder because the
 * all-arguments constructor is package-private; the setters return the object so calls can be
 * chained.
 */
package np.module.system.controller.admin.plan.vo;

import java.io.Serializable;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Builder
@Data
@Accessors(chain = true)
public class PlanTaskParamVO implements Serializable {

    private String planId;
    private List<String> planIds;
    private Integer timeType;
    private Integer startTime;
    private String timeUnit;
    private String taskType;
    private List<String> noIdList;
    private List<Integer> timeTypeList;
}
