/*
 * Holds a program id and name, one team id and a list of team ids. Setters return this for
 * chaining, and outside this package instances come only from the builder.
 */
package np.module.system.controller.admin.microProgram.vo;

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
public class MicroProgramTeamVO implements Serializable {

    private String programId;

    private  String programName;

    private  String teamId;

    private List<String> teamIdList;
}
