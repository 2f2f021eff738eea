/*
 * Customer detail response holding the external contact and the members who follow it. Two
 * response shapes share this class. The single-detail call fills followUser with every member who
 * added the contact, while each entry of a batch call fills followInfo with one member, so callers
 * read the field that matches the call they made. Both nested types are serializable value holders
 * with chained Lombok setters, and the outer class includes the WxResultDTO fields in equals and
 * toString.
 */
package np.wx.api.dto.customer;

import io.swagger.v3.oas.annotations.media.Schema;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WxResultDTO;

/**
 * 客户详情：外部联系人信息及跟进成员信息
 * （获取客户详情返回 follow_user 列表；批量获取客户详情每项返回 follow_info）
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Schema(description = "客户详情")
public class WeCustomerRespDTO extends WxResultDTO {

    @Schema(description = "外部联系人信息")
    private ExternalContact externalContact;

    @Schema(description = "跟进成员信息（批量获取时）")
    private FollowInfo followInfo;

    @Schema(description = "添加了此外部联系人的成员列表（获取详情时）")
    private List<FollowInfo> followUser;

    /**
     * 外部联系人
     */
    @Data
    @Accessors(chain = true)
    public static class ExternalContact implements Serializable {

        private static final long serialVersionUID = 1L;

        @Schema(description = "外部联系人 userid")
        private String externalUserId;

        @Schema(description = "名称")
        private String name;

        @Schema(description = "职位")
        private String position;

        @Schema(description = "头像")
        private String avatar;

        @Schema(description = "所在企业简称")
        private String corpName;

        @Schema(description = "所在企业全称")
        private String corpFullName;

        @Schema(description = "类型：1-微信用户，2-企业微信用户")
        private Integer type;

        /**
         * Uses the codes 0, 1 and 2, unlike the 男/女 strings that VerificationUtil derives from ID
         * numbers.
         */
        @Schema(description = "性别：0-未知，1-男性，2-女性")
        private Integer gender;

        @Schema(description = "微信 unionid")
        private String unionid;
    }

    /**
     * 跟进成员
     */
    @Data
    @Accessors(chain = true)
    public static class FollowInfo implements Serializable {

        private static final long serialVersionUID = 1L;

        @Schema(description = "成员 userid")
        private String userId;

        @Schema(description = "成员对客户的备注")
        private String remark;

        @Schema(description = "成员对客户的描述")
        private String description;

        /**
         * Epoch seconds; convert before passing to millisecond-based time APIs.
         */
        @Schema(description = "添加客户的时间（秒）")
        private Long createTime;

        /**
         * A list, since a member may record several mobile numbers for one customer.
         */
        @Schema(description = "成员对客户备注的手机号码")
        private List<String> remarkMobiles;

        @Schema(description = "添加客户的来源")
        private String addWay;

        @Schema(description = "发起添加的 userid")
        private String operUserId;

        @Schema(description = "添加时企业自定义的 state 参数")
        private String state;
    }
}
