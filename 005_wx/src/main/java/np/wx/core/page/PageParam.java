/*
 * Paging input that defaults to page 1 with 10 rows per page.
 */
package np.wx.core.page;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

import lombok.Data;

/**
 * msg 模块分页查询参数
 */
@Data
public class PageParam implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * 当前页，从 1 开始
     */
    private long current = 1;

    /**
     * 每页条数
     */
    private long size = 10;

    /**
     * 由当前页与每页条数构造 MyBatis-Plus 分页对象
     */
    @JsonIgnore
    public <T> Page<T> getPage() {
        // @JsonIgnore keeps this derived Page out of JSON, since Jackson would otherwise treat
        // getPage as a property.
        return new Page<>(current, size);
    }
}
