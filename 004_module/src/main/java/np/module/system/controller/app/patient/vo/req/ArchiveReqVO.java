/*
 * Request body for automatically creating a patient archive in the mini program, keyed by WeChat
 * contact, phone, scene code and hospital; setters return the object so calls can chain.
 */
package np.module.system.controller.app.patient.vo.req;

import io.swagger.v3.oas.annotations.media.Schema;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 小程序 - 按患者信息自动建档请求参数
 *
 */
@Schema(description = "小程序 - 按患者信息自动建档请求参数")
@Data
@Accessors(chain = true)
public class ArchiveReqVO {

    @Schema(description = "微信联系人ID")
    private String wxUserId;

    @Schema(description = "手机号")
    private String phone;

    @Schema(description = "场景码ID")
    private String sceneId;

    @Schema(description = "医院ID")
    private String hospId;
}
