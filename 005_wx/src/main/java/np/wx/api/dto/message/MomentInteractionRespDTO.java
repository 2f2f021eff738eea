/*
 * Comments and likes on a customer moment, each list holding InteractionDTO entries that record
 * who interacted and when, with the WxResultDTO fields included in equals and toString.
 */
package np.wx.api.dto.message;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WxResultDTO;

/**
 * 朋友圈的评论与点赞
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Schema(description = "朋友圈互动")
public class MomentInteractionRespDTO extends WxResultDTO {

    @Schema(description = "评论列表")
    private List<InteractionDTO> commentList;

    @Schema(description = "点赞列表")
    private List<InteractionDTO> likeList;

    /**
     * 一次评论 / 点赞
     */
    @Data
    @Accessors(chain = true)
    public static class InteractionDTO implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * userType tells which id field below identifies the person: userId for USER,
         * externalUserId for EXTERNAL.
         */
        @Schema(description = "互动人类型：USER-企业成员，EXTERNAL-外部联系人")
        private String userType;

        @Schema(description = "企业成员 userid")
        private String userId;

        @Schema(description = "外部联系人 external_userid")
        private String externalUserId;

        /**
         * A LocalDateTime with no zone, unlike the epoch-second Long times used by other DTOs
         * here.
         */
        @Schema(description = "互动时间")
        private LocalDateTime createTime;
    }
}
