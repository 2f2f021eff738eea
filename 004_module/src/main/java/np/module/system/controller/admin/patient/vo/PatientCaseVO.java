/*
 * Describes one patient case linked to a team, with its add time. Getters and chainable setters
 * are written by hand, while Lombok supplies equals, hashCode and toString over the four fields.
 */
package np.module.system.controller.admin.patient.vo;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import java.util.Date;

@EqualsAndHashCode
@ToString
@Accessors(chain = true)
@Schema(description = "客户中心模块 - 患者个案")
public class PatientCaseVO {
    @Schema(description = "个案ID")
    private String id;

    @Schema(description = "个案所关联的团队")
    private String teamId;

    @Schema(description = "个案所关联的团队名称")
    private String teamName;

    /**
     * Jackson writes this value in GMT+8 with the given pattern, so an instant at 00:00:00 UTC is
     * written as 08:00:00 on the same day.
     */
    @Schema(description = "个案添加时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    private Date addTime;

    public String getId() {
        return this.id;
    }

    public String getTeamId() {
        return this.teamId;
    }

    public String getTeamName() {
        return this.teamName;
    }

    public Date getAddTime() {
        return this.addTime;
    }

    /**
     * Each setter returns this, so calls can chain, as in new
     * PatientCaseVO().setId(a).setTeamId(b).
     */
    public PatientCaseVO setId(final String id) {
        this.id = id;
        return this;
    }

    public PatientCaseVO setTeamId(final String teamId) {
        this.teamId = teamId;
        return this;
    }

    public PatientCaseVO setTeamName(final String teamName) {
        this.teamName = teamName;
        return this;
    }

    /**
     * The same format on the setter makes Jackson read incoming text with this pattern and zone
     * when it deserializes.
     */
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT+8")
    public PatientCaseVO setAddTime(final Date addTime) {
        this.addTime = addTime;
        return this;
    }
}
