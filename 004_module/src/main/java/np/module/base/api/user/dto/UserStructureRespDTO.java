/*
 * Models one department node of an organization tree. Its users list holds the members placed
 * directly in that department, and departments holds child nodes of the same class, so the tree
 * can nest to any depth. The type field on a node and on UserSimple tags each entry as a
 * department or a user, so a client can tell the two kinds of node apart while walking the tree.
 */
package np.module.base.api.user.dto;

import io.swagger.v3.oas.annotations.media.Schema;

import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;

/**
 * 组织架构树（部门 + 成员）
 */
@Data
@Accessors(chain = true)
@Schema(description = "组织架构 - 响应")
public class UserStructureRespDTO {

    @Schema(description = "部门id")
    private String departId;

    @Schema(description = "部门名称")
    private String departName;

    @Schema(description = "部门企业微信id")
    private String deptWechatId;

    @Schema(description = "节点类型：depart")
    private String type;

    @Schema(description = "部门排序")
    private Long departOrder;

    @Schema(description = "部门下的成员")
    private List<UserSimple> users;

    /**
     * Recursive: each child is another UserStructureRespDTO with its own users and
     * sub-departments.
     */
    @Schema(description = "子部门")
    private List<UserStructureRespDTO> departments;

    /**
     * 成员简要信息
     */
    @Data
    @Accessors(chain = true)
    @Schema(description = "成员简要信息")
    public static class UserSimple {

        @Schema(description = "成员id")
        private String userId;

        @Schema(description = "成员名称")
        private String name;

        @Schema(description = "头像")
        private String avatar;

        @Schema(description = "对外名称")
        private String externalName;

        @Schema(description = "可否添加好友")
        private String canFriends;

        @Schema(description = "节点类型：user")
        private String type;

        @Schema(description = "职务")
        private String position;

        /**
         * Teams the member belongs to, given as generic option DTOs.
         */
        @Schema(description = "所在诊疗组")
        private List<HospitalEnumRespDTO> teamList;
    }
}
