/*
 * Maps one row of the mall_service_package_record table for MyBatis-Plus, with Lombok-generated
 * chainable setters and equality that includes the BaseDO fields.
 */
package np.module.base.dal.dataobject.mall;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import java.time.LocalDateTime;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
 * 商城服务包使用记录对象
 */
@TableName("mall_service_package_record")
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@Data
@ToString(callSuper = true)
public class MallPackageRecordDO extends BaseDO {

    @TableId
    private String id;
    /**
     * Holds an order id as a plain String; this mapping declares no foreign-key link to the order
     * table.
     */
    private String orderId;
    private String projectId;
    private String projectType;
    private String userId;
    private LocalDateTime initTime;
    private String content;
    private String contentImgIds;
    private LocalDateTime consultTime;
    private String consultDept;
    private String consultDoctor;
    private String targetId;
    private String reason;
    private LocalDateTime cancelTime;
    /**
     * Status is a free String, so this mapping itself places no limit on which values are stored.
     */
    private String status;
}
