package np.module.system.controller.admin.moment.vo;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

import np.framework.common.pojo.PageParam;
import np.module.base.enums.moment.InteractionTypeEnum;

/**
 * @Description 朋友圈互动查询参数
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class MomentInteractionParamVO extends PageParam {

    /**
     * 朋友圈id
     */
    private String momentId;
    /**
     * 互动类型
     *
     * @see InteractionTypeEnum
     */
    private InteractionTypeEnum type;

    /**
     * 发布人id
     */
    private String publishUserId;

    /**
     * 发布记录id
     */
    private String publishRecordId;

    /**
     * 多个朋友圈id
     */
    private List<String> momentIdList;

}
