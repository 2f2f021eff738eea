/*
 * Mapper for UserWork rows; besides the inherited CRUD methods it declares getRecord, a paged
 * query whose four filter values are bound by the names given in @Param.
 */
package np.wx.msg.work.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import np.wx.msg.work.entity.UserWork;
import np.wx.msg.work.enums.WorkTypeEnum;
import np.wx.msg.work.model.result.WorkPageResult;

import org.apache.ibatis.annotations.Param;

public interface WorkMapper extends BaseMapper<UserWork> {

    /**
     * The Page argument carries the page number and size. The other values are passed unchanged to
     * the statement as status, workType, param and userId.
     */
    IPage<WorkPageResult> getRecord(Page<UserWork> page, @Param("status") String status, @Param("workType") WorkTypeEnum workType,
                                    @Param("param") String param, @Param("userId") String userId);
}
