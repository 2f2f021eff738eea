package np.wx.msg.user.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.wx.msg.user.entity.DepartmentUser;
import np.wx.msg.user.model.result.DepartUserResult;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 部门用户关联表 Mapper 接口
 * </p>
 *
 */
public interface DepartmentUserMapper extends BaseMapper<DepartmentUser> {

    /**
     * 企业下全部部门成员（关联成员 userid）
     *
     * @param corpId  企业ID
     * @param suiteId 应用 suiteId
     * @return 部门成员
     */
    @Select("SELECT du.department_id, du.open_user_id, du.is_leader, ui.user_id, ui.role"
            + " FROM department_user du"
            + " LEFT JOIN user_info ui ON ui.open_user_id = du.open_user_id AND ui.suite_id = du.suite_id"
            + " WHERE du.corp_id = #{corpId} AND du.suite_id = #{suiteId}"
            + " ORDER BY du.department_id ASC, du.id ASC")
    List<DepartUserResult> getAllUser(@Param("corpId") String corpId, @Param("suiteId") String suiteId);
}
