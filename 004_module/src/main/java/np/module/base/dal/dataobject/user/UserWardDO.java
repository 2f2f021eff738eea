/*
 * Maps one system_user_ward row linking a user to a ward; chained setters return this, and the
 * generated constructor takes id, userId and wardId in that order.
 */
package np.module.base.dal.dataobject.user;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 用户与病区关联 数据对象
 */
@TableName("system_user_ward")
@Data
@Accessors(chain = true)
@ToString(callSuper = true)
@AllArgsConstructor
public class UserWardDO implements Serializable {

    /**
     * IdType.INPUT leaves key generation to the caller, so id must be set before insert.
     */
    @TableId(type = IdType.INPUT)
    private String id;

    /**
     * 用户编号
     */
    private Long userId;
    /**
     * 病区编号
     */
    private String wardId;

}
