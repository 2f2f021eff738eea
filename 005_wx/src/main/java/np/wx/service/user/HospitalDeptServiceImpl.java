/*
 * Manages hospital departments on top of HospitalDeptMapper2. Most methods pass straight to mapper
 * queries, while the rest build a department tree from a flat list, check name uniqueness under a
 * parent, and restrict non-admin users to departments that the filtered list query returns for
 * them. Departments are matched by their wechat ID, a string that several methods parse as a Long,
 * so a non-numeric value raises NumberFormatException.
 */
package np.wx.service.user;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TreeSet;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import np.wx.common.utils.SecurityUtils;
import np.wx.common.utils.StringUtils;
import np.wx.common.utils.spring.SpringUtils;
import np.wx.common.utils.text.Convert;
import np.wx.core.exception.WeComException;
import np.wx.dal.dataobject.TreeSelect;
import np.wx.dal.dataobject.hospital.HospitalDeptDO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.wx.dal.dto.WxDeptReqDTO;
import np.wx.dal.dto.department.WeDeptDTO;
import np.wx.dal.mapper.HospitalDeptMapper2;

import org.springframework.stereotype.Service;

/**
 * 医院部门 业务层处理
 */
@Service
public class HospitalDeptServiceImpl extends ServiceImpl<HospitalDeptMapper2, HospitalDeptDO>  implements IHospitalDeptService {
    /**
     * Same mapper type as the base class's baseMapper. This field is used for the custom SQL
     * methods, while findSysDeptByIds uses baseMapper's generic selectList.
     */
    @Resource
    private HospitalDeptMapper2 deptMapper;

    /**
     * 查询部门管理数据
     *
     * @param dept 部门信息
     * @return 部门信息集合
     */
    @Override
    public List<HospitalDeptDO> selectDeptList(HospitalDeptDO dept) {
        return deptMapper.selectDeptList(dept);
    }

    /**
     * 查询用户部门信息
     * @param openUserid 微信ID
     * @return 部门信息列表
     */
    @Override
    public List<HospitalDeptDO> selectUserDeptList(String openUserid) {
        return deptMapper.selectUserDeptList(openUserid);
    }

    /**
     * 构建前端所需要树结构
     *
     * @param depts 部门列表
     * @return 树结构列表
     */
    @Override
    public List<HospitalDeptDO> buildDeptTree(List<HospitalDeptDO> depts) {
        List<HospitalDeptDO> rootDepts = new ArrayList<>();

        // All wechat IDs are collected first so that the second pass can decide, for each
        // department, whether its parent is in the same list.
        List<Long> wechatIds = new ArrayList<>();
        for (HospitalDeptDO hddo:depts) {
            wechatIds.add(Long.valueOf(hddo.getWechatId()));
        }
        for (HospitalDeptDO hddo:depts) {
            // A department counts as a root when its parent ID is not among the list's wechat IDs,
            // so a subset of the hierarchy yields its topmost members as roots.
            if(!wechatIds.contains(hddo.getParentId())){
                recursionFn(depts,hddo);
                rootDepts.add(hddo);
            }
        }
        // When no root is found, the flat input list is returned as is, so a non-empty input never
        // yields an empty result.
        if (rootDepts.isEmpty()) {
            rootDepts = depts;
        }
        return rootDepts;
    }

    /**
     * 构建前端所需要下拉树结构
     *
     * @param depts 部门列表
     * @return 下拉树结构列表
     */
    @Override
    public List<TreeSelect> buildDeptTreeSelect(List<HospitalDeptDO> depts) {
        List<HospitalDeptDO> deptTrees = buildDeptTree(depts);
        // Only the roots are mapped, and each TreeSelect is built from one root department.
        return deptTrees.stream().map(TreeSelect::new).collect(Collectors.toList());
    }

    /**
     * 根据角色ID查询部门树信息
     *
     * @param roleId 角色ID
     * @return 选中部门列表
     */
    @Override
    public List<Integer> selectDeptListByRoleId(Long roleId) {
        return deptMapper.selectDeptListByRoleId(roleId);
    }

    /**
     * 根据部门ID查询信息
     *
     * @param deptId 部门ID
     * @return 部门信息
     */
    @Override
    public HospitalDeptDO selectDeptById(Long deptId) {
        return deptMapper.selectDeptById(deptId);
    }

    /**
     * 根据ID查询所有子部门（正常状态）
     *
     * @param deptId 部门ID
     * @return 子部门数
     */
    @Override
    public int selectNormalChildrenDeptById(Long deptId) {
        return deptMapper.selectNormalChildrenDeptById(deptId);
    }

    /**
     * 是否存在子节点
     *
     * @param deptId 部门ID
     * @return 结果
     */
    @Override
    public boolean hasChildByDeptId(Long deptId) {
        int result = deptMapper.hasChildByDeptId(deptId);
        // The mapper returns a count; any positive count means at least one child exists.
        return result > 0 ? true : false;
    }

    /**
     * 查询部门是否存在用户
     *
     * @param deptId 部门ID
     * @return 结果 true 存在 false 不存在
     */
    @Override
    public boolean checkDeptExistUser(Long deptId) {
        int result = deptMapper.checkDeptExistUser(deptId);
        return result > 0 ? true : false;
    }

    /**
     * 校验部门名称是否唯一
     *
     * @param dept 部门信息
     * @return 结果
     */
    @Override
    public String checkDeptNameUnique(HospitalDeptDO dept) {
        // A department without a wechat ID, such as one being created, is compared as -1. Any
        // existing department with the same name under the same parent then counts as a duplicate.
        Long currentWechatId = StringUtils.isNull(dept.getWechatId()) ? -1L : Long.valueOf(dept.getWechatId());
        HospitalDeptDO info = deptMapper.checkDeptNameUnique(dept.getName(), Long.valueOf(dept.getParentId()));
        // Returns "1" when another department with this name exists under the parent, and "0"
        // otherwise. Editing department 7 whose only namesake is itself gives "0", while a new
        // department matching department 7 gives "1" because 7 differs from -1.
        if (StringUtils.isNotNull(info) && Long.valueOf(info.getWechatId()).longValue() != currentWechatId.longValue()) {
            return "1";
        }
        return "0";
    }

    /**
     * 校验部门是否有数据权限
     *
     * @param deptId 部门id
     */
    @Override
    public void checkDeptDataScope(Long deptId) {
        // Admins skip the check. Other users must get at least one department back when the list
        // query is filtered by this ID, or a WeComException is thrown.
        if (!HospitalUserDO.isAdmin(SecurityUtils.getUserId())) {
            HospitalDeptDO dept = new HospitalDeptDO();
            dept.setWechatId(String.valueOf(deptId));
            // The call goes through the Spring AOP proxy rather than this, so any advice applied
            // to selectDeptList runs; a direct self-call would bypass the proxy.
            List<HospitalDeptDO> depts = SpringUtils.getAopProxy(this).selectDeptList(dept);
            if (StringUtils.isEmpty(depts)) {
                throw new WeComException("没有权限访问部门数据！");
            }
        }
    }


    /**
     * 新增保存部门信息
     *
     * @param dept 部门信息
     * @return 结果
     */
    @Override
    public int insertDept(HospitalDeptDO dept) {
        return deptMapper.insertDept(dept);
    }

    /**
     * 修改保存部门信息
     *
     * @param dept 部门信息
     * @return 结果
     */
    @Override
    public int updateDept(HospitalDeptDO dept) {
        int result = deptMapper.updateDept(dept);
        return result;
    }

    /**
     * 修改该部门的父级部门状态
     *
     * @param dept 当前部门
     */
    private void updateParentDeptStatusNormal(HospitalDeptDO dept) {
        String ancestors = "" ;
        Long[] deptIds = Convert.toLongArray(ancestors);
        deptMapper.updateDeptStatusNormal(deptIds);
    }

    /**
     * 修改子元素关系
     *
     * @param deptId 被修改的部门ID
     * @param newAncestors 新的父ID集合
     * @param oldAncestors 旧的父ID集合
     */
    public void updateDeptChildren(Long deptId, String newAncestors, String oldAncestors) {
        List<HospitalDeptDO> children = deptMapper.selectChildrenDeptById(deptId);
        // The batch update is issued only when the department has children, so an empty list is
        // never sent to the mapper.
        if(children.size() > 0){
            deptMapper.updateDeptChildren(children);
        }
    }

    /**
     * 删除部门管理信息
     *
     * @param deptId 部门ID
     * @return 结果
     */
    @Override
    public int deleteDeptById(Long deptId) {
        return deptMapper.deleteDeptById(deptId);
    }

    @Override
    public List<HospitalDeptDO> syncWeDepartment(String corpId) {
        WxDeptReqDTO reqDTO = new WxDeptReqDTO();
        reqDTO.setCorpid(corpId);
        return null;
    }

    /**
     * 递归获取所有父id
     *
     * @param weDeptEntityList 部门列表
     * @param currentId 当前id
     * @param parentIds 父ID,结果集
     */
    private static void getParentDeptIds(List<WeDeptDTO> weDeptEntityList, Long currentId, TreeSet<Long> parentIds) {
        for (WeDeptDTO dto : weDeptEntityList) {
            if (Objects.equals(0L, currentId)) {
                return;
            } else if (currentId.equals(dto.getId())) {
                parentIds.add(dto.getParentId());
                getParentDeptIds(weDeptEntityList, dto.getParentId(), parentIds);
            }
        }
    }

    /**
     * 通过wechatid查询部门sys_dept数据
     */
    @Override
    public List<HospitalDeptDO> findSysDeptByIds(List<String> deptIds) {
        // Matches on the wechat ID column, not the primary key, and returns every department whose
        // wechat ID is in the given list.
        return baseMapper.selectList(new LambdaQueryWrapper<HospitalDeptDO>()
            .in(HospitalDeptDO::getWechatId,deptIds));
    }

    /**
     * 递归列表
     */
    private void recursionFn(List<HospitalDeptDO> list, HospitalDeptDO t) {
        // 得到子节点列表
        List<HospitalDeptDO> childList = getChildList(list, t);
        t.setChildren(childList);
        for (HospitalDeptDO tChild : childList) {
            if (hasChild(list, tChild)) {
                for (HospitalDeptDO n : childList) {
                    recursionFn(list, n);
                }
            }
        }
    }

    /**
     * 得到子节点列表
     */
    private List<HospitalDeptDO> getChildList(List<HospitalDeptDO> list, HospitalDeptDO t) {
        List<HospitalDeptDO> children = new ArrayList<>();
        for (HospitalDeptDO hddo : list) {
        }
        return children;
    }

    /**
     * 判断是否有子节点
     */
    private boolean hasChild(List<HospitalDeptDO> list, HospitalDeptDO t) {
        return getChildList(list, t).size() > 0;
    }

    @Override
    public boolean isRoot(Long deptId) {
        if(deptId!=null){
            HospitalDeptDO dept =getById(deptId);

            return false;
        }
        return false;
    }

}
