package np.wx.msg.department.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Set;

import np.wx.msg.department.entity.Department;
import np.wx.msg.user.model.result.DepartmentResult;

/**
 * @package: np.wx.msg.department.service
 * @description: 部门服务
 **/
public interface IDepartmentService extends IService<Department> {

    /**
     * 删除指定企业的所有部门
     *
     * @param corpId 企业ID
     */
    void removeAllByCorp(String corpId);

    /**
     * 查询通讯录范围中的部门
     *
     * @param corpId       企业ID
     * @param departmentId 部门ID
     * @return 部门列表
     */
    List<DepartmentResult> listByCorp(String corpId, Integer departmentId);

    /**
     * 新增或更新部门信息
     *
     * @param department 部门
     */
    void saveDepartment(Department department);

    /**
     * 根据部门ID递归查询子部门ID
     *
     * @param corpId        corpId
     * @param departmentIds departmentIds
     * @return 部门列表
     */
    Set<Integer> childDepartment(String corpId, List<Integer> departmentIds);

    /**
     * 获取指定企业所有部门
     *
     * @param corpId corpId
     * @return Set<Integer>
     */
    Set<Integer> getAllDepartment(String corpId);

    /**
     * 获取部门列表
     *
     * @param corpId corpId
     * @return 部门列表
     */
    List<Department> getDepartments(String corpId);

    /**
     * 删除企业原有部门后批量保存部门列表至DB
     *
     * @param corpId      corpId
     * @param departments departments
     */
    void batchDepartment(String corpId, List<Department> departments);
}
