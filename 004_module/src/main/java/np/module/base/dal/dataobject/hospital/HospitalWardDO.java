/*
 * Maps one row of hospital_ward, holding a ward's code and name and the id of the hospital campus
 * it belongs to.
 */
package np.module.base.dal.dataobject.hospital;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * <p>
 * 病房表
 * </p>
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@TableName("hospital_ward")
public class HospitalWardDO extends BaseDO {
    /**
     * Marks the primary key column, whose value is a String rather than a numeric id.
     */
    @TableId
    private String id;
    /**
     * 病房号
     */
    private String wardCode;
    /**
     * 病房名称
     */
    private String wardName;
    /**
     * 院区id
     */
    private String hospId;


}
