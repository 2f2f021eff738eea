/*
 * Carries paging and filter values for a service order query; Lombok generates getters, setters
 * that return the object for chaining, a builder, and both empty and full constructors.
 */
package np.module.system.controller.admin.mall.vo;

import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * @description 服务订单参数实体
 **/
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Accessors(chain = true)
public class ServiceOrderParamVO{

    private Integer pageNo;

    private Integer pageSize;

    private String categoryId;

    private String status;

    /**
     * The pay time range is split into two fields, so either end can be left null on its own.
     */
    private LocalDateTime payStartTime;

    private LocalDateTime payEndTime;

    private String keyword;

    private String wxUserId;

    private String hasComment;

    private Boolean isUserFlag;

}
