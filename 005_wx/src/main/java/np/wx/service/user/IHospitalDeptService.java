/*
 * Declares the department service over HospitalDeptDO, adding lookups, tree builders, pre-change
 * checks, insert/update/delete and a sync keyed by corp id to the MyBatis-Plus IService CRUD.
 */
package np.wx.service.user;

import com.baomidou.mybatisplus.extension.service.IService;
import java.util.List;
import np.wx.dal.dataobject.TreeSelect;
import np.wx.dal.dataobject.hospital.HospitalDeptDO;

/**
 * 医院部门 业务层
 */
public interface IHospitalDeptService extends IService<HospitalDeptDO> {

    List<HospitalDeptDO> selectDeptList(HospitalDeptDO dept);

    List<HospitalDeptDO> selectUserDeptList(String openUserid);

    List<HospitalDeptDO> buildDeptTree(List<HospitalDeptDO> depts);

    List<TreeSelect> buildDeptTreeSelect(List<HospitalDeptDO> depts);

    /**
     * Department ids take three types in these signatures: Integer from this role lookup, Long for
     * single-id calls and String in findSysDeptByIds.
     */
    List<Integer> selectDeptListByRoleId(Long roleId);

    HospitalDeptDO selectDeptById(Long deptId);

    int selectNormalChildrenDeptById(Long deptId);

    boolean hasChildByDeptId(Long deptId);

    boolean checkDeptExistUser(Long deptId);

    String checkDeptNameUnique(HospitalDeptDO dept);

    void checkDeptDataScope(Long deptId);

    int insertDept(HospitalDeptDO dept);

    int updateDept(HospitalDeptDO dept);

    int deleteDeptById(Long deptId);

    List<HospitalDeptDO> syncWeDepartment(String corpId);

    List<HospitalDeptDO> findSysDeptByIds(List<String> deptIds);

    boolean isRoot(Long deptId);

}
