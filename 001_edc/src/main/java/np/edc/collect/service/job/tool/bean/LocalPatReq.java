/*
 * Holds filters for a local patient lookup: status values, a ward code, lists of record numbers
 * and patient IDs, and single identifiers. Lombok adds getters, chainable setters, a builder and
 * both constructors.
 */
package np.edc.collect.service.job.tool.bean;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

@Getter
@Setter
@Builder
@AllArgsConstructor
@NoArgsConstructor
@Accessors(chain = true)
public class LocalPatReq {
    private List<String> statusList;
    private String status;
    private String wardCode;
    private List<String> mrnList;
    private List<String> pidList;
    private Object patientId;
    private Object mrn;
    private Object series;
}
