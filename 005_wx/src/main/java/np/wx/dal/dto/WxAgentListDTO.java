/*
 * Holds the parsed reply of the agent-list call: the common result fields from WxResultDTO plus
 * one entry per agent with its id, name and square logo.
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
 * 获取应用列表 出参
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WxAgentListDTO extends WxResultDTO {

    /**
     * 应用列表
     */
    private List<Agent> agentlist;

    /**
     * 应用
     */
    @Data
    @Accessors(chain = true)
    public static class Agent implements Serializable {

        /**
         * One agent entry, holding only the id, name and logo that the list reply provides.
         */
        private static final long serialVersionUID = 1L;

        /**
         * 应用ID
         */
        private String agentid;

        /**
         * 应用名称
         */
        private String name;

        /**
         * 应用方形头像
         */
        private String squareLogoUrl;
    }
}
