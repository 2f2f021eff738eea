package np.wx.dal.vo.material;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 素材详情Vo
 */
@Data
@Accessors(chain = true)
public class MaterialDetailVo implements Serializable {
    /**
     * 主键id
     */
    private String id;
    /**
     * 素材类型
     */
    private String materialType;
    /**
     * 素材id
     */
    private String materialId;
    /**
     * 素材标题
     */
    private String materialTitle;
    /**
     * 素材url
     */
    private String materialUrl;
    /**
     * 素材封面id
     */
    private String coverId;
    /**
     * 小程序id
     */
    private String appId;
    /**
     * 封面url
     */
    private String coverUrl;
    /**
     * 版本号
     */
    private Integer version;
}
