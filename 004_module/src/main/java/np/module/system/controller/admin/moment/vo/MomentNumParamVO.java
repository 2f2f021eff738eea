/*
 * Holds a moment's like and comment counts; Lombok generates accessors, and chain mode makes each
 * setter return the object.
 */
package np.module.system.controller.admin.moment.vo;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class MomentNumParamVO implements Serializable {

    /**
     * 点赞数
     */
    private Integer likeNum;
    /**
     * 评论数
     */
    private Integer commentNum;

}
