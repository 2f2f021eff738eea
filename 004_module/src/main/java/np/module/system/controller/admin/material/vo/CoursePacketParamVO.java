/*
 * Holds the filter and paging values for a course packet query: one ID or an ID list, packet name,
 * team, hospital, status, and team lists to include or exclude. It is Serializable, and Lombok
 * adds getters, chained setters and a builder.
 */
package np.module.system.controller.admin.material.vo;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.List;

@Getter
@Setter
@Accessors(chain = true)
@ToString
@EqualsAndHashCode
@Builder
public class CoursePacketParamVO implements Serializable {

    private String id;

    private String packetName;

    private String teamId;

    private String hospId;

    private List<String> idList;

    private List<String> teamIdList;

    private Integer pageNo;

    private Integer pageSize;

    private String status;

    // 排除团队
    private List<String> neTeamIdList;
}
