/*
 * Holds the parsed reply of the agent-detail call. It combines the common result fields from
 * WxResultDTO with the agent's identity and its visible members and departments, each nested in
 * its own wrapper object.
 */
package np.wx.dal.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.wx.api.dto.WxResultDTO;

/**
 * 获取应用详情 出参（含应用可见范围）
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class HospitalAgentDetailDTO extends WxResultDTO {

    /**
     * 应用ID
     */
    private String agentid;

    /**
     * 应用名称
     */
    private String name;

    /**
     * 应用描述
     */
    private String description;

    /**
     * 应用方形头像
     */
    private String squareLogoUrl;

    /**
     * 应用可见范围（成员）
     */
    private AllowUserinfos allowUserinfos;

    /**
     * 应用可见范围（部门）
     */
    private AllowPartys allowPartys;

    /**
     * 可见范围内的成员
     */
    @Data
    @Accessors(chain = true)
    public static class AllowUserinfos implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Visible members, as a list of objects that each hold one member id.
         */
        private List<AllowUser> user;
    }

    /**
     * 可见成员
     */
    @Data
    @Accessors(chain = true)
    public static class AllowUser implements Serializable {

        /**
         * Each entry carries only the member's user id.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 成员 userid
         */
        private String userId;
    }

    /**
     * 可见范围内的部门
     */
    @Data
    @Accessors(chain = true)
    public static class AllowPartys implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Visible departments, as a plain list of department ids.
         */
        private List<String> partyId;
    }
}
