/*
 * Holds one ward code, one team id and a list of ward codes. Lombok adds chained setters and a
 * builder, which is the only public way to create one.
 */
package np.module.system.controller.admin.microProgram.education.vo;

import java.io.Serializable;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Builder
@AllArgsConstructor(access = AccessLevel.PACKAGE)
@Data
@Accessors(chain = true)
public class EducationWardRefVO implements Serializable {

    private String wardCode;

    private String teamId;

    private List<String> wardCodes;

}
