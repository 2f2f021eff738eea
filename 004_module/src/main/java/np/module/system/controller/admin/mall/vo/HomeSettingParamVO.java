/*
 * Carries the type, status, title, minimum sort, and page number and size used to filter and page
 * a home-setting query.
 */
package np.module.system.controller.admin.mall.vo;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
public class HomeSettingParamVO implements Serializable {

    // 分类
    private String type;

    // 状态
    private String status;

    // 标题
    private String title;

    // 开始排序
    private Integer minSort;

    // 页码
    private Integer pageNo;

    // 每页大小
    private Integer pageSize;

    @Builder
    HomeSettingParamVO(String type,
                       String status,
                       String title,
                       Integer minSort,
                       Integer pageNo,
                       Integer pageSize) {
        this.type = type;
        this.status = status;
        this.title = title;
        this.minSort = minSort;
        this.pageNo = pageNo;
        this.pageSize = pageSize;
    }
}
