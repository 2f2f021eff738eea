/*
 * MyBatis-Plus entity for table hospital_user_manage_scop, with each row pairing a user id with a
 * department id; Lombok generates chained setters, a builder, and equals/toString that include
 * BaseEntity fields.
 */
package np.wx.dal.dataobject.user;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.wx.dal.dataobject.BaseEntity;

@Data
@TableName("hospital_user_manage_scop")
@EqualsAndHashCode(callSuper = true)
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString(callSuper = true)
@Accessors(chain = true)
public class HospitalUserManageScop extends BaseEntity{
    @TableId
    private Long id;

    private Long userId;

    private Long deptId;
}
