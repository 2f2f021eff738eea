/*
 * Pages an in-memory list: it returns one slice of the list with the full element count as total
 * in a PageResult, and page numbers start at 1.
 */
package np.module.system.util;

import java.util.ArrayList;
import java.util.List;

import np.framework.common.pojo.PageResult;

public class PageUtils {

    /**
     * 内存分页
     *
     * @param list     待分页的数据
     * @param pageNo   页码，从1开始
     * @param pageSize 每页大小
     * @param <T>      数据类型
     * @return 分页结果
     */
    public static <T> PageResult<T> startPage(List<T> list, int pageNo, int pageSize) {
        // Guarding pageSize 0 prevents the division by zero in the page count below.
        if (list == null || pageSize == 0) {
            return new PageResult<>(new ArrayList<>(), 0L);
        }

        if (list.size() == 0){
            // The caller's own empty list is returned, not a fresh one.
            return new PageResult<>(list, 0L);
        }

        // Page 0 is treated as the first page.
        if (pageNo == 0) {
            pageNo = 1;
        }

        int total = list.size();

        // 计算总页数
        int pages = total % pageSize == 0 ? total / pageSize : (total / pageSize) + 1;

        // 如果页码大于总页数，返回空列表
        if (pageNo > pages) {
            // A page past the end reports total 0, not the real list size.
            return new PageResult<>(new ArrayList<>(), 0L);
        }

        // 计算起始索引和结束索引
        int fromIndex = (pageNo - 1) * pageSize;
        int toIndex = 0;
        // Example: 25 items with pageSize 10 give 3 pages; page 2 covers 10 to 20, and page 3 ends
        // at total, covering 20 to 25.
        if (pageNo != pages) {
            toIndex = fromIndex + pageSize;
        } else {
            toIndex = total;
        }

        PageResult<T> result = new PageResult<>();
        result.setTotal((long) total);
        // subList is a view backed by the input list, so later changes to that list show through
        // the page.
        result.setList(list.subList(fromIndex, toIndex));
        return result;
    }

}
