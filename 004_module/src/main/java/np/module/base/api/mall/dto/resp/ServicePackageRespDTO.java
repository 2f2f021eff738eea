/*
 * A full service package, used both for display and as the save body, where an empty id means
 * create. It nests the package contents, the people or teams who may serve it with their prices,
 * plan tasks, material counts by type, sales and comment figures, a top comment and the lowest
 * price. Some values appear twice, once as stored text and once in list form: upgradePackageIds
 * with upgradePackageIdList, mainImgIds with mainImgList, and tagList with tagDetailList.
 */
package np.module.base.api.mall.dto.resp;

import io.swagger.v3.oas.annotations.media.Schema;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

import lombok.Data;
import lombok.experimental.Accessors;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.ServicePackageContentDTO;
import np.module.base.api.mall.dto.ServicePackageUserDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.api.message.dto.resp.MessageTaskRespDTO;

/**
 * 服务包信息，也用作新增/修改的请求体
 */
@Data
@Accessors(chain = true)
@Schema(description = "服务包 - 响应")
public class ServicePackageRespDTO {

    @Schema(description = "服务包id，为空时新增")
    private String id;

    @Schema(description = "服务分类id")
    private String categoryId;

    @Schema(description = "服务分类名称")
    private String categoryName;

    @Schema(description = "服务包名称")
    private String name;

    @Schema(description = "所属团队")
    private String teamId;

    @Schema(description = "所属团队名称")
    private String teamName;

    @Schema(description = "卖点描述")
    private String sellingDesc;

    @Schema(description = "服务天数")
    private Integer dayNum;

    @Schema(description = "图标资源id")
    private String iconId;

    @Schema(description = "图标地址")
    private String iconUrl;

    @Schema(description = "自动打标签")
    private String tagsAuto;

    @Schema(description = "是否热门推荐 1=是")
    private String popularRecommend;

    @Schema(description = "推荐排序")
    private Integer recommendSort;

    @Schema(description = "是否升级包 1=是")
    private String isUpgrade;

    /**
     * This is a single comma-separated string, so the ids "a,b" correspond to the list ["a","b"]
     * in upgradePackageIdList.
     */
    @Schema(description = "可升级的服务包id（逗号分隔）")
    private String upgradePackageIds;

    @Schema(description = "可升级的服务包id列表（保存时使用）")
    private List<String> upgradePackageIdList;

    @Schema(description = "状态 0=草稿 1=上架 2=下架")
    private String status;

    /**
     * Holds comma-separated resource ids, while mainImgList holds the resolved image objects.
     */
    @Schema(description = "封面图资源id（逗号分隔）")
    private String mainImgIds;

    @Schema(description = "封面图")
    private List<MaterialsSimpleRespDTO> mainImgList;

    @Schema(description = "服务协议id")
    private String agreementId;

    @Schema(description = "服务协议地址")
    private String agreementUrl;

    @Schema(description = "详情")
    private String detail;

    @Schema(description = "定价方式")
    private String priceWay;

    @Schema(description = "价格内容")
    private List<HospitalEnumRespDTO> priceDetailList;

    @Schema(description = "服务人员类型")
    private String staffType;

    @Schema(description = "通用预约")
    private String generalAppointment;

    @Schema(description = "计划id")
    private String planId;

    /**
     * Holds only record ids, while tagDetailList carries the labelled entries.
     */
    @Schema(description = "标签记录id列表")
    private List<String> tagList;

    @Schema(description = "标签详情")
    private List<HospitalEnumRespDTO> tagDetailList;

    @Schema(description = "服务内容")
    private List<ServicePackageContentDTO> contentList;

    @Schema(description = "可使用人员")
    private List<ServicePackageUserDTO> userList;

    /**
     * A separate number, not computed from the size of userList by this class.
     */
    @Schema(description = "可使用人员数")
    private Integer userCount;

    @Schema(description = "计划任务")
    private List<MessageTaskRespDTO> taskList;

    @Schema(description = "计划素材数量（按素材类型）")
    private List<PackageMaterialCountDTO> materialCountList;

    @Schema(description = "总销量")
    private Integer totalSales;

    @Schema(description = "月销量")
    private Integer monthSales;

    @Schema(description = "评价数量")
    private Integer evaluateCount;

    /**
     * A Long that counts only comments that passed audit, unlike evaluateCount. If 12 comments
     * exist and 9 passed audit, this value is 9.
     */
    @Schema(description = "已审核通过的评价数量")
    private Long commentCount;

    @Schema(description = "置顶（最前）的一条评价")
    private ServiceCommentRespDTO topComment;

    /**
     * A single BigDecimal held apart from the per-person prices in userList.
     */
    @Schema(description = "最低价格")
    private BigDecimal minPrice;

    @Schema(description = "创建时间")
    private LocalDateTime createTime;

    @Schema(description = "更新时间")
    private LocalDateTime updateTime;

    /**
     * 计划中某类素材的数量
     */
    @Data
    @Accessors(chain = true)
    @Schema(description = "计划素材数量")
    public static class PackageMaterialCountDTO {

        /**
         * One row per material type, pairing the type code and its label with the number of
         * materials of that type in the plan.
         */
        @Schema(description = "素材类型")
        private String materialType;

        @Schema(description = "素材类型名称")
        private String materialTypeName;

        @Schema(description = "数量")
        private Integer count;
    }
}
