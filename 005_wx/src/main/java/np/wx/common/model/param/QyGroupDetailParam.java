/*
 * Request body naming one customer group by chat_id, with need_name as a 0/1 flag for returning
 * member names.
 */
package np.wx.common.model.param;

import java.io.Serializable;

import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 获取客户群详情请求参数
 */
@Data
@Accessors(chain = true)
public class QyGroupDetailParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 客户群ID
     */
    private String chat_id;

    /**
     * 是否需要返回群成员的名字，0-不返回；1-返回
     */
    private Integer need_name;
}
