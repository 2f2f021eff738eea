package np.module.base.dal.dataobject.material;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;
import np.module.base.enums.material.MaterialTypeEnum;

/**
 * 素材表
 */
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@Data
@TableName("material")
@Accessors(chain = true)
public class MaterialDO extends BaseDO {
    /**
     * id
     */
    @TableId
    private String id;
    /**
     * 素材类型(enum:MaterialTypeEnum)
     */
    private MaterialTypeEnum materialType;
    /**
     * 素材ID(APP侧或第三方侧（微信公众号）素材ID。多个素材id用逗号‘,’分隔)
     */
    private String materialId;
    /**
     * 素材标题
     */
    private String materialTitle;
    /**
     * 素材链接
     */
    private String materialUrl;
    /**
     * 团队id
     */
    private String teamId;
    /**
     * 诊所id
     */
    private String hospId;
    /**
     * 版本号
     */
    private Integer revision;
    /**
     * 封面图片id(多个id用逗号‘,’分隔)
     */
    private String coverId;
    /**
     * appId (小程序id)
     */
    private String appId;
    /**
     * 封面图片(多个链接用逗号‘,’分隔)
     */
    private String coverUrl;
    /**
     * 状态
     */
    private String status;
    /**
     * 审批时间
     */
    private LocalDateTime auditTime;
    /**
     * 审批人
     */
    private String auditUserId;
    /**
     * 审批备注
     */
    private String auditRemark;
    /**
     * 审批类型(0:重新编辑,1:已上传审批完成,入微信公众号草稿箱待审核)
     */
    private String auditType;
    /**
     * 本素材的上一个版本素材id
     */
    private String originalMaterialId;
}
