/*
 * Keeps each corp's department tree in the department table and answers tree queries over it
 * through MyBatis-Plus wrappers. Every query is filtered by corpId, so corps never share rows.
 * batchDepartment replaces a corp's whole tree by calling removeAllByCorp and then a batch insert.
 * saveDepartment inserts or updates a single node. childDepartment walks the tree downward through
 * the recursive departDg, one parent level per database query.
 */
package np.wx.msg.department.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;

import np.wx.msg.department.entity.Department;
import np.wx.msg.department.mapper.DepartmentMapper;
import np.wx.msg.department.service.IDepartmentService;
import np.wx.msg.user.model.result.DepartmentResult;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @package: np.wx.msg.department.service.impl
 * @description: 部门的service
 **/
@Slf4j
@Service
public class DepartmentServiceImpl extends ServiceImpl<DepartmentMapper, Department> implements IDepartmentService {

    /**
     * Deletes every department row of the corp; batchDepartment relies on this before re-inserting
     * the tree.
     */
    @Override
    public void removeAllByCorp(String corpId) {
        LambdaQueryWrapper<Department> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(Department::getCorpId, corpId);
        this.remove(wrapper);
    }

    @Override
    public List<DepartmentResult> listByCorp(String corpId, Integer departmentId) {
        LambdaQueryWrapper<Department> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(Department::getCorpId, corpId);
        // A departmentId of -1 selects the corp's top-level departments: those whose parent_id
        // matches no department_id in the same corp. Any other value selects that department's
        // direct children, in descending orders. The value is unboxed here, so null is not
        // allowed.
        if (-1 != departmentId) {
            wrapper.eq(Department::getParentId, departmentId)
                    .orderByDesc(Department::getOrders);
        } else {
            //企业一级部门筛选
            wrapper.notExists(" (SELECT * FROM department t WHERE t.department_id = department.parent_id AND t.corp_id = {0}) ORDER BY orders DESC", corpId);
        }
        // Only departmentId is copied into each result; names and other fields are dropped.
        List<Department> departments = list(wrapper);
        return departments.stream().map(department -> {
            DepartmentResult departmentResult = new DepartmentResult();
            departmentResult.setDepartmentId(department.getDepartmentId());
            return departmentResult;
        }).collect(Collectors.toList());
    }

    @Override
    public void saveDepartment(Department department) {
        LambdaQueryWrapper<Department> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(Department::getCorpId, department.getCorpId())
                .eq(Department::getDepartmentId, department.getDepartmentId());
        // Looks up by corpId plus departmentId, which together act as the natural key.
        // MyBatis-Plus getOne throws if more than one row matches.
        Department one = this.getOne(wrapper);
        if (null == one) {
            this.save(department);
        } else {
            // Updates the existing row in place so it keeps its primary key; corpId is left
            // unchanged.
            one.setDepartmentId(department.getDepartmentId());
            one.setParentId(department.getParentId());
            one.setOrders(department.getOrders());
            this.updateById(one);
        }
    }

    @Override
    public Set<Integer> childDepartment(String corpId, List<Integer> departmentIds) {
        // Copying into a HashSet removes duplicate ids and leaves the caller's list unmodified. An
        // empty input returns at once, with no query.
        Set<Integer> set = new HashSet<>(departmentIds);
        if (!set.isEmpty()) {
            departDg(corpId, set);
        }
        return set;
    }

    @Override
    public Set<Integer> getAllDepartment(String corpId) {
        LambdaQueryWrapper<Department> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(Department::getCorpId, corpId);
        List<Department> departments = list(wrapper);
        return departments.stream().map(Department::getDepartmentId).collect(Collectors.toSet());
    }

    @Override
    public List<Department> getDepartments(String corpId) {
        LambdaQueryWrapper<Department> wrapper = Wrappers.lambdaQuery();
        // Parents sort ahead of their children's siblings by parentId first, then by orders within
        // each parent.
        wrapper.eq(Department::getCorpId, corpId)
                .orderByAsc(Department::getParentId)
                .orderByAsc(Department::getOrders);
        return this.list(wrapper);
    }

    /**
     * The delete and the insert share one transaction, so any exception rolls back both and the
     * old tree survives. An empty list leaves the corp with no departments.
     */
    @Transactional(rollbackFor = {Exception.class})
    @Override
    public void batchDepartment(String corpId, List<Department> departments) {
        log.info("删除部门.. : {}", corpId);
        this.removeAllByCorp(corpId);
        this.saveBatch(departments);
    }

    /**
     * 递归查询
     * @param corpId corpId
     * @param departmentIds departmentIds
     */
    private void departDg(String corpId, Set<Integer> departmentIds) {
        LambdaQueryWrapper<Department> wrapper = Wrappers.lambdaQuery();
        wrapper.eq(Department::getCorpId, corpId)
                .in(Department::getParentId, departmentIds);
        // Fetches the direct children of every id in the current level with a single IN query.
        Set<Integer> set = this.list(wrapper).stream().map(Department::getDepartmentId).collect(Collectors.toSet());
        if (!set.isEmpty()) {
            // The recursive call adds all deeper descendants into set before it is merged. For
            // example, starting from {1} with children {2,3} and grandchild {4}, the result is
            // {1,2,3,4}.
            departDg(corpId, set);
            departmentIds.addAll(set);
        }
    }
}
