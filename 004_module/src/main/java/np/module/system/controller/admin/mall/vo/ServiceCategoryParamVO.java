/*
 * Holds the name, status, recommended flag, minimum recommended sort, and page number and size for
 * a service category query.
 */
package np.module.system.controller.admin.mall.vo;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@Builder
public class ServiceCategoryParamVO implements Serializable {

    // 名称
    private String name;

    // 状态
    private String status;

    // 是否推荐
    private String isRecommend;

    // 开始排序
    private Integer minRecommendSort;

    // 页码
    private Integer pageNo;

    // 每页大小
    private Integer pageSize;

    ServiceCategoryParamVO(String name, String status, String isRecommend, Integer minRecommendSort, Integer pageNo, Integer pageSize) {
        this.name = name;
        this.status = status;
        this.isRecommend = isRecommend;
        this.minRecommendSort = minRecommendSort;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
