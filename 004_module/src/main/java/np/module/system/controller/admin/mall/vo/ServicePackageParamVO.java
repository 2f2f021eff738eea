/*
 * Holds paging and filter values for listing service packages; Lombok supplies accessors, chained
 * setters, a builder and both constructors.
 */
package np.module.system.controller.admin.mall.vo;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * @description 服务参数列表
 **/
@Data
@NoArgsConstructor
@AllArgsConstructor
@Builder
@Accessors(chain = true)
public class ServicePackageParamVO {

    private Integer pageNo;

    private Integer pageSize;

    private String categoryId;

    private String name;

    private String status;

    private String teamId;

    private String popularRecommend;

    /**
     * Kept as an Integer, unlike the string flags around it, and boxed so it can be null.
     */
    private Integer minRecommendSort;

    private String isUpgrade;

}
