/*
 * Holds a scene both for showing its details and for saving it. It covers the scene's identity and
 * team, its publish and friend-confirmation settings, a welcome message with material, the
 * contact-me configuration, staff, filing fields, tags and audit fields. Two static nested classes
 * describe a staff entry and a filing field. Some data appears twice, as ids for saving and as
 * resolved objects for display: welResourcesList beside materials, and tagIds beside tagList.
 */
package np.module.base.api.scene.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;

/**
 * 场景详情/保存
 */
@Data
@Accessors(chain = true)
@Schema(description = "场景详情/保存")
public class SceneDetailRespDTO {

    @Schema(description = "场景id")
    private String id;

    @Schema(description = "场景字典编码")
    private Integer sceneDictCode;

    /**
     * This field is named hospitalId here, while the request DTOs call it hospId.
     */
    @Schema(description = "帐套id")
    private String hospitalId;

    @Schema(description = "场景名称")
    private String name;

    @Schema(description = "团队id")
    private String teamId;

    /**
     * publishType and confirmFriends are numeric codes kept as Strings (1 or 2, and 0 or 1, per
     * their schemas), so comparisons must use strings.
     */
    @Schema(description = "发布类型（1 单人 2 多人）")
    private String publishType;

    @Schema(description = "描述")
    private String description;

    @Schema(description = "添加好友是否需要验证（0 否 1 是）")
    private String confirmFriends;

    @Schema(description = "加入人数")
    private Integer joinNum;

    @Schema(description = "欢迎语")
    private String welText;

    @Schema(description = "欢迎语素材id列表")
    private List<String> welResourcesList;

    @Schema(description = "欢迎语素材")
    private List<MaterialsSimpleRespDTO> materials;

    @Schema(description = "状态")
    private String status;

    @Schema(description = "联系我配置id")
    private String mpConfigId;

    @Schema(description = "联系我二维码")
    private String mpQrCode;

    @Schema(description = "场景回调标识")
    private String sceneState;

    @Schema(description = "场景员工")
    private List<SceneUserDTO> userList;

    @Schema(description = "建档字段")
    private List<SceneFileField> fileFieldList;

    @Schema(description = "标签记录id列表")
    private List<String> tagIds;

    @Schema(description = "标签")
    private List<HospitalEnumRespDTO> tagList;

    @Schema(description = "创建人")
    private String creator;

    @Schema(description = "操作人")
    private String updater;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    /**
     * 场景员工
     */
    @Data
    @Schema(description = "场景员工")
    public static class SceneUserDTO {

        @Schema(description = "员工id")
        private String id;

        @Schema(description = "员工姓名")
        private String userName;
    }

    /**
     * 建档字段（标签）
     */
    @Data
    @Schema(description = "建档字段")
    public static class SceneFileField {

        /**
         * id holds the tag code, so a filing field is a tag identified by its code and name.
         */
        @Schema(description = "标签编码")
        private String id;

        @Schema(description = "标签名称")
        private String name;

        @Schema(description = "标签类型")
        private String type;

        @Schema(description = "标签属性")
        private String attr;

        @Schema(description = "标签分类")
        private String classCode;
    }
}
