/*
 * Response row for one group chat member: who the member is, how and when they joined or left,
 * their status, and any linked patient entries. Lombok chained accessors work as in the detail
 * response.
 */
package np.module.system.controller.admin.chat.vo.resp;

import com.fasterxml.jackson.annotation.JsonFormat;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;
import np.module.system.controller.admin.chat.vo.ChatMemberPatientVO;

@Accessors(chain = true)
@Data
public class ChatMemberRespVO implements Serializable {

    @Schema(description = "群成员id")
    private String userId;

    @Schema(description = "群成员名")
    private String name;

    @Schema(description = "群成员类型")
    private String userType;

    /**
     * The scene codes are Strings, so callers compare against "1", "2" or "3", not integers.
     */
    @Schema(description = "入群方式，1=由群成员邀请入群（直接邀请入群）2=由群成员邀请入群（通过邀请链接入群）3=通过扫描群二维码入群")
    private String joinScene;

    /**
     * Serialized to minute precision, so seconds are dropped in the JSON; no time zone is given
     * here, so the ObjectMapper's configured zone applies.
     */
    @Schema(description = "入群时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private Date joinTime;

    @Schema(description = "退群时间")
    @JsonFormat(pattern = "yyyy-MM-dd HH:mm")
    private Date leaveTime;

    /**
     * Status codes are Strings as well, e.g. "2" for a member who has left.
     */
    @Schema(description = "群成员状态 1=正常 2=离开 3=禁用 4=未加入")
    private String status;

    @Schema(description = "患者信息")
    private List<ChatMemberPatientVO> patientList;

}
