/*
 * Reads and maintains hospital_dept rows for department management. It combines MyBatis-Plus
 * default methods built on LambdaQueryWrapper with annotated SQL for the joins. Most methods take
 * a WeChat department id as a Long and compare it, through String.valueOf, with the string columns
 * wechat_id or parent_id; insertDept and updateDept work on the row's primary key instead. The
 * three join queries skip departments whose deleted flag is not 0 and user links whose del_flag is
 * not '0'. updateDeptStatusNormal turns a null or empty id array into WHERE 1 = 0, which changes
 * nothing.
 */
package np.wx.dal.mapper;

import cn.hutool.core.util.IdUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.wx.dal.dataobject.hospital.HospitalDeptDO;

import org.apache.commons.lang3.StringUtils;
import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * 医院部门（hospital_dept）Mapper：部门管理用的查询与维护。
 * 方法参数中的 deptId 均为企业微信部门id（hospital_dept.wechat_id）。
 */
@Mapper
public interface HospitalDeptMapper2 extends BaseMapper<HospitalDeptDO> {

    /**
     * 按条件查询部门（企微部门id、父部门、名称模糊、医院），按父部门、排序值排列
     *
     * @param dept 条件
     * @return 部门列表
     */
    default List<HospitalDeptDO> selectDeptList(HospitalDeptDO dept) {
        LambdaQueryWrapper<HospitalDeptDO> wrapper = new LambdaQueryWrapper<>();
        if (dept != null) {
            // Each condition is applied only when its field is non-empty, so a null filter, or one
            // whose fields are all null or empty, lists every department; the name is matched with
            // LIKE.
            wrapper.eq(StringUtils.isNotEmpty(dept.getWechatId()), HospitalDeptDO::getWechatId, dept.getWechatId())
                    .eq(StringUtils.isNotEmpty(dept.getParentId()), HospitalDeptDO::getParentId, dept.getParentId())
                    .like(StringUtils.isNotEmpty(dept.getName()), HospitalDeptDO::getName, dept.getName())
                    .eq(StringUtils.isNotEmpty(dept.getHospId()), HospitalDeptDO::getHospId, dept.getHospId());
        }
        // Sorting by parent and then dept_order keeps siblings together in display order.
        wrapper.orderByAsc(HospitalDeptDO::getParentId).orderByAsc(HospitalDeptDO::getDeptOrder);
        return selectList(wrapper);
    }

    /**
     * 查询成员所在的部门
     *
     * @param openUserid 成员 open_userid
     * @return 部门列表
     */
    @Select("SELECT DISTINCT d.* FROM hospital_dept d"
            + " INNER JOIN hospital_user_dept ud ON ud.dept_id = d.id"
            + " WHERE ud.open_userid = #{openUserid} AND ud.del_flag = '0' AND d.deleted = 0"
            + " ORDER BY d.parent_id, d.dept_order")
    List<HospitalDeptDO> selectUserDeptList(@Param("openUserid") String openUserid);

    /**
     * 查询拥有该角色的成员所在的部门（企微部门id）
     *
     * @param roleId 角色id
     * @return 企微部门id列表
     */
    @Select("SELECT DISTINCT CAST(d.wechat_id AS SIGNED) FROM hospital_dept d"
            + " INNER JOIN hospital_user_dept ud ON ud.dept_id = d.id AND ud.del_flag = '0'"
            + " INNER JOIN hospital_user_role ur ON ur.user_id = ud.user_id AND ur.deleted = 0"
            + " WHERE ur.role_id = #{roleId} AND d.deleted = 0")
    List<Integer> selectDeptListByRoleId(@Param("roleId") Long roleId);

    /**
     * 按企微部门id查询部门
     *
     * @param deptId 企微部门id
     * @return 部门，不存在时为 null
     */
    default HospitalDeptDO selectDeptById(Long deptId) {
        // wechat_id is not assumed to be unique: LIMIT 1 returns the first match, or null when
        // none matches.
        List<HospitalDeptDO> list = selectList(new LambdaQueryWrapper<HospitalDeptDO>()
                .eq(HospitalDeptDO::getWechatId, String.valueOf(deptId))
                .last("LIMIT 1"));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 正常状态的子部门数
     *
     * @param deptId 企微部门id
     * @return 子部门数
     */
    default int selectNormalChildrenDeptById(Long deptId) {
        // Counts rows whose parent_id equals the given id as a string; for example, 12 is compared
        // as "12".
        return selectCount(new LambdaQueryWrapper<HospitalDeptDO>()
                .eq(HospitalDeptDO::getParentId, String.valueOf(deptId))).intValue();
    }

    /**
     * 子部门数（大于 0 表示有子部门）
     *
     * @param deptId 企微部门id
     * @return 子部门数
     */
    default int hasChildByDeptId(Long deptId) {
        // Delegates to the same count, so the two methods always return the same number.
        return selectNormalChildrenDeptById(deptId);
    }

    /**
     * 部门下的有效成员数
     *
     * @param deptId 企微部门id
     * @return 成员数
     */
    @Select("SELECT COUNT(1) FROM hospital_user_dept ud"
            + " INNER JOIN hospital_dept d ON d.id = ud.dept_id AND d.deleted = 0"
            + " WHERE d.wechat_id = #{deptId} AND ud.del_flag = '0'")
    int checkDeptExistUser(@Param("deptId") Long deptId);

    /**
     * 同一父部门下同名的部门
     *
     * @param deptName 部门名称
     * @param parentId 父部门（企微部门id）
     * @return 部门，不存在时为 null
     */
    default HospitalDeptDO checkDeptNameUnique(String deptName, Long parentId) {
        // Exact name match under the same parent; LIMIT 1 returns one clashing department, or null
        // when the name is free there.
        List<HospitalDeptDO> list = selectList(new LambdaQueryWrapper<HospitalDeptDO>()
                .eq(HospitalDeptDO::getName, deptName)
                .eq(HospitalDeptDO::getParentId, String.valueOf(parentId))
                .last("LIMIT 1"));
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 新增部门（未指定主键时生成）
     *
     * @param dept 部门
     * @return 影响行数
     */
    default int insertDept(HospitalDeptDO dept) {
        // When the caller left the primary key empty, hutool generates a 32-character UUID without
        // dashes, and that id is written back into dept.
        if (StringUtils.isEmpty(dept.getId())) {
            dept.setId(IdUtil.fastSimpleUUID());
        }
        return insert(dept);
    }

    /**
     * 按主键修改部门（只修改非空字段）
     *
     * @param dept 部门
     * @return 影响行数
     */
    default int updateDept(HospitalDeptDO dept) {
        // Matches on the primary key id, not on wechat_id.
        return updateById(dept);
    }

    /**
     * 把部门恢复为正常状态
     *
     * @param deptIds 企微部门id
     */
    @Update({"<script>",
            "UPDATE hospital_dept SET deleted = 0, update_time = NOW() WHERE",
            "<choose>",
            "<when test=\"deptIds != null and deptIds.length > 0\"> wechat_id IN",
            "<foreach collection=\"deptIds\" item=\"item\" open=\"(\" separator=\",\" close=\")\">#{item}</foreach>",
            "</when>",
            "<otherwise> 1 = 0 </otherwise>",
            "</choose>",
            "</script>"})
    void updateDeptStatusNormal(@Param("deptIds") Long[] deptIds);

    /**
     * 直属子部门
     *
     * @param deptId 企微部门id
     * @return 子部门列表
     */
    default List<HospitalDeptDO> selectChildrenDeptById(Long deptId) {
        // Returns direct children only, ordered by dept_order; reaching deeper levels needs
        // repeated calls.
        return selectList(new LambdaQueryWrapper<HospitalDeptDO>()
                .eq(HospitalDeptDO::getParentId, String.valueOf(deptId))
                .orderByAsc(HospitalDeptDO::getDeptOrder));
    }

    /**
     * 批量修改子部门（父部门、排序等）
     *
     * @param depts 子部门
     * @return 影响行数
     */
    default int updateDeptChildren(List<HospitalDeptDO> depts) {
        // Issues one update per department by primary key and sums the affected rows; a null list
        // gives 0.
        int rows = 0;
        if (depts != null) {
            for (HospitalDeptDO dept : depts) {
                rows += updateById(dept);
            }
        }
        return rows;
    }

    /**
     * 删除部门（逻辑删除）
     *
     * @param deptId 企微部门id
     * @return 影响行数
     */
    default int deleteDeptById(Long deptId) {
        // Applies to every row with that wechat_id, unlike the LIMIT 1 lookups above.
        return delete(new LambdaQueryWrapper<HospitalDeptDO>()
                .eq(HospitalDeptDO::getWechatId, String.valueOf(deptId)));
    }
}
