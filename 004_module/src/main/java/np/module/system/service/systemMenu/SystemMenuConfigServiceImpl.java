/*
 * Keeps a tree of menu configuration rows, where level-1 rows are wards and deeper rows point to
 * their parent by id. Reads go through selectByParam. At ward level the flat list is sorted and
 * filled with menu dictionary and dimension entries; at other levels the matches and their missing
 * ancestors are grouped by parent id and built into a tree under the requested parent. Deletion
 * gathers all descendants one level per query and removes them in chunks. Reordering renumbers
 * siblings in steps of 10 and flattens the submitted child trees into one batch update.
 */
package np.module.system.service.systemMenu;

import cn.hutool.core.collection.CollUtil;

import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.ObjUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.collection.CollectionUtils;
import np.framework.common.util.object.BeanUtils;
import np.module.base.dal.dataobject.datadict.DataDictDO;
import np.module.system.controller.admin.dataDict.vo.DataDictQueryReqDto;
import np.module.system.controller.admin.dataDict.vo.DataDictRespVO;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigPageReqVO;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigSaveOrUpdateReqVO;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigVO;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictPageReqVO;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictRespVO;
import np.module.system.dal.dataobject.dict.SystemMenuConfigDO;
import np.module.system.dal.dataobject.dict.SystemMenuDictDO;
import np.module.system.dal.db.systemMenu.SystemMenuConfigMapper;
import np.module.system.enums.ErrorCodeConstants;
import np.module.system.service.dataDict.DataDictService;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;

/**
 * @description: 系统菜单配置
 */
@Service
@Validated
public class SystemMenuConfigServiceImpl extends ServiceImpl<SystemMenuConfigMapper, SystemMenuConfigDO> implements SystemMenuConfigService {

    @Resource
    private SystemMenuConfigMapper menuConfigMapper;
    /**
     * Spring injects a lazy proxy here, so the real bean is only looked up on first use.
     */
    @Resource
    @Lazy
    private SystemMenuDictService menuDictService;
    @Resource
    private DataDictService dataDictService;

    @Override
    public List<MenuConfigVO> queryFlatMenuConfig(MenuConfigPageReqVO reqVO) {
        // No matching rows gives a new empty list instead of mapping an empty result.
        List<SystemMenuConfigDO> dbList = menuConfigMapper.selectByParam(reqVO);
        if (CollUtil.isEmpty(dbList)) {
            return new ArrayList<>();
        }
        return BeanUtils.toBean(dbList, MenuConfigVO.class);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean deleteMenuConfigById(String id) {
        // 校验存在
        validateMenuConfigExists(id);
        // 查询所有子节点
        List<MenuConfigVO> childList = getChildList(List.of(id));
        List<String> delIdList = CollectionUtils.convertList(childList, MenuConfigVO::getId);
        delIdList.add(id);

        // 删除
        CollUtil.split(delIdList, 1000).forEach(splitId -> {
            menuConfigMapper.deleteBatchIds(splitId);
        });
        return true;
    }

    @Override
    public String createMenuConfig(MenuConfigSaveOrUpdateReqVO saveOrUpdateReqVO) {
        SystemMenuConfigDO menuConfigDO = BeanUtils.toBean(saveOrUpdateReqVO, SystemMenuConfigDO.class);
        // The id is always a fresh hyphen-free UUID, so any id in the request is overwritten, and
        // the row always starts valid.
        menuConfigDO.setId(IdUtil.fastSimpleUUID());
        menuConfigDO.setValidFlag(1);
        // Level-1 rows always get the D_WARD dimension, whatever the request sent.
        if (ObjUtil.equals(menuConfigDO.getMenuLevel(), 1)) {
            menuConfigDO.setMenuDimension("D_WARD");
        }
        menuConfigMapper.insert(menuConfigDO);
        return menuConfigDO.getId();
    }

    @Override
    public Boolean updateMenuConfig(MenuConfigSaveOrUpdateReqVO updateReqVO) {
        // Throws MENU_CONFIG_NOT_EXISTS for an unknown id; the result is true only when exactly
        // one row was updated.
        validateMenuConfigExists(updateReqVO.getId());
        SystemMenuConfigDO updateObj = BeanUtils.toBean(updateReqVO, SystemMenuConfigDO.class);
        return menuConfigMapper.updateById(updateObj) == 1;
    }

    @Override
    public Boolean updateMenuConfigSeq(List<MenuConfigVO> reqVOS) {
        // Top-level items are numbered in list order as 0, 10, 20 and so on, so three items get 0,
        // 10 and 20.
        AtomicInteger seq = new AtomicInteger(0);
        reqVOS.forEach(vo -> {
            vo.setMenuSeq(seq.getAndAdd(10));
        });
        List<SystemMenuConfigDO> updateObjList = BeanUtils.toBean(reqVOS, SystemMenuConfigDO.class);
        List<String> allParentId = CollectionUtils.convertList(updateObjList, SystemMenuConfigDO::getParentId);
        // Only the submitted parent ids that belong to level-1 rows come back here.
        List<MenuConfigVO> dbWardMenuList = queryFlatMenuConfig(MenuConfigPageReqVO.builder().idList(allParentId).menuLevel(1).build());
        updateObjList.forEach(updateObj -> {
            // 重排病区自身时没有上级病区，不改上级
            if (CollUtil.isNotEmpty(dbWardMenuList)) {
                // When any ward is found, every top-level item gets the first ward's id as its
                // parent. When wards themselves are reordered, their parent ids match no ward, so
                // the list is empty and their parents stay unchanged.
                String wardId = dbWardMenuList.get(0).getId();
                updateObj.setParentId(wardId);
            }
        });
        // 递归更新子节点
        for (MenuConfigVO pMenuConfig : reqVOS) {
            if (CollUtil.isNotEmpty(pMenuConfig.getChildMenu())) {
                // Descendants are renumbered and re-parented by getUpdateList and added to the
                // same batch as the top-level rows.
                updateObjList.addAll(getUpdateList(pMenuConfig));
            }
        }
        // 批量更新
        menuConfigMapper.updateBatch(updateObjList);
        return true;
    }

    @Override
    public List<MenuConfigVO> queryMenuConfig(MenuConfigPageReqVO pageReqVO) {
        boolean wardFlag = ObjUtil.equals(pageReqVO.getMenuLevel(), 1);
        // Works on a copy, because the caller's parentId is still needed later as the tree root.
        MenuConfigPageReqVO dbParam = BeanUtils.toBean(pageReqVO, MenuConfigPageReqVO.class);
        // 不用加上parent_id查询，另外生成树
        dbParam.setParentId(null);
        // 查询DB
        List<SystemMenuConfigDO> dbList = menuConfigMapper.selectByParam(dbParam);
        if (CollUtil.isEmpty(dbList)) {
            return new ArrayList<>();
        }
        List<MenuConfigVO> menuList = BeanUtils.toBean(dbList, MenuConfigVO.class);
        // 构建数据字典信息
        List<String> menuDictIdList = CollectionUtils.convertList(dbList, SystemMenuConfigDO::getMenuDictId);
        // All dictionary entries are loaded in one query; a row whose dictionary id has no match
        // gets null.
        List<SystemMenuDictDO> menuDictDOList = menuDictService.getMenuDict(MenuDictPageReqVO.builder().idList(menuDictIdList).build());
        Map<String, MenuDictRespVO> menuDictRespVOMap = CollectionUtils.convertMap(BeanUtils.toBean(menuDictDOList, MenuDictRespVO.class), MenuDictRespVO::getId);
        menuList.forEach(vo -> vo.setMenuDictRespVO(menuDictRespVOMap.get(vo.getMenuDictId())));
        if (wardFlag) {
            menuList.sort(Comparator.comparingInt(MenuConfigVO::getMenuSeq));
            // 查询维度选择
            List<DataDictDO> dimensionDataDictList = dataDictService.query(DataDictQueryReqDto.builder().parentCode("MENU_DIMENSION").build());
            Map<String, DataDictDO> dimensionDataDictMap = CollectionUtils.convertMap(dimensionDataDictList, DataDictDO::getCode);
            for (MenuConfigVO en : menuList) {
                // Wards are returned flat, each with an empty child list.
                en.setChildMenu(new ArrayList<>());
                if (StrUtil.isNotEmpty(en.getDimensionSelect())) {
                    // dimensionSelect holds comma-separated codes, and codes missing from the
                    // MENU_DIMENSION dictionary are dropped, so "A,X,B" with only A and B defined
                    // yields A and B, then sorted by their sort value.
                    List<DataDictDO> dimensionKey = Arrays.stream(en.getDimensionSelect().split(",")).filter(f -> dimensionDataDictMap.containsKey(f)).map(m -> dimensionDataDictMap.get(m)).toList();
                    List<DataDictRespVO> dimensionList = BeanUtils.toBean(dimensionKey, DataDictRespVO.class);
                    dimensionList.sort(Comparator.comparingInt(DataDictRespVO::getSort));
                    en.setDimensionList(dimensionList);
                }
            }
        } else {
            Map<String, List<MenuConfigVO>> parentIdTmpMap = menuList.stream().collect(Collectors.groupingBy(MenuConfigVO::getParentId));
            List<String> allId = CollectionUtils.convertList(menuList, MenuConfigVO::getId);
            // 排除前端传过来的父级ID，找出父级ID列表取到，构建树 最后需要排除掉最上级那个节点
            List<String> noParentIdTmpList = menuList.stream().filter(f -> !StrUtil.equals(f.getParentId(), pageReqVO.getParentId()) && !allId.contains(f.getParentId())).map(MenuConfigVO::getParentId).toList();
            if (CollUtil.isNotEmpty(noParentIdTmpList)) {
                menuList.addAll(getParentList(noParentIdTmpList));
                // The grouping is redone so that the fetched ancestors become keys as well.
                parentIdTmpMap = menuList.stream().collect(Collectors.groupingBy(MenuConfigVO::getParentId));
            }
            // 构建树
            menuList = buildTree(parentIdTmpMap, pageReqVO.getParentId());
        }
        return menuList;
    }

    /**
     * Builds the tree depth first from the parent-id index; each level is sorted by menuSeq, and a
     * parent with no entry gets an empty list.
     */
    private List<MenuConfigVO> buildTree(Map<String, List<MenuConfigVO>> parentIdMap, String curParentId) {
        List<MenuConfigVO> resultList = new ArrayList<>();
        List<MenuConfigVO> curList = parentIdMap.get(curParentId);
        if (CollUtil.isNotEmpty(curList)) {
            for (MenuConfigVO cur : curList) {
                cur.setChildMenu(buildTree(parentIdMap, cur.getId()));
                resultList.add(cur);
            }
        }
        resultList.sort(Comparator.comparingInt(MenuConfigVO::getMenuSeq));
        return resultList;
    }

    /**
     * Walks up one ancestor level per query and stops at level-1 rows, which are removed and never
     * returned; the result holds every non-ward ancestor found.
     */
    private List<MenuConfigVO> getParentList(List<String> idList) {
        List<SystemMenuConfigDO> result = menuConfigMapper.selectByParam(MenuConfigPageReqVO.builder().idList(idList).build());
        if (CollUtil.isEmpty(result)) {
            return new ArrayList<>();
        }
        List<MenuConfigVO> resultList = BeanUtils.toBean(result, MenuConfigVO.class);
        resultList.removeIf(ret -> ObjUtil.equals(1, ret.getMenuLevel()));
        List<String> parentList = CollectionUtils.convertList(resultList, MenuConfigVO::getParentId);
        if (CollUtil.isNotEmpty(parentList)) {
            resultList.addAll(getParentList(parentList));
        }
        return resultList;
    }

    /**
     * Children are renumbered 0, 10, 20 and given the current node as parent before the
     * conversion, so the returned rows carry those values; deeper levels are added depth first.
     */
    private List<SystemMenuConfigDO> getUpdateList(MenuConfigVO curMenuConfig) {
        if (CollUtil.isNotEmpty(curMenuConfig.getChildMenu())) {
            AtomicInteger seq = new AtomicInteger(0);
            curMenuConfig.getChildMenu().forEach(vo -> {
                vo.setMenuSeq(seq.getAndAdd(10));
                vo.setParentId(curMenuConfig.getId());
            });
            List<SystemMenuConfigDO> updateObjList = BeanUtils.toBean(curMenuConfig.getChildMenu(), SystemMenuConfigDO.class);
            for (MenuConfigVO menuConfig : curMenuConfig.getChildMenu()) {
                if (CollUtil.isNotEmpty(menuConfig.getChildMenu())) {
                    updateObjList.addAll(getUpdateList(menuConfig));
                }
            }
            return updateObjList;
        }
        return new ArrayList<>();
    }

    /** 获取当前的子list */
    private List<MenuConfigVO> getChildList(List<String> parentIdList) {
        // Runs one query per tree level, passing all ids of that level at once, and stops when a
        // level has no rows.
        List<SystemMenuConfigDO> result = menuConfigMapper.selectByParam(MenuConfigPageReqVO.builder().parentIdList(parentIdList).build());
        if (CollUtil.isEmpty(result)) {
            return new ArrayList<>();
        }
        List<MenuConfigVO> resultList = BeanUtils.toBean(result, MenuConfigVO.class);
        List<String> childIdList = CollectionUtils.convertList(resultList, MenuConfigVO::getId);
        if (CollUtil.isNotEmpty(childIdList)) {
            resultList.addAll(getChildList(childIdList));
        }
        return resultList;
    }

    private void validateMenuConfigExists(String gridId) {
        // An id with no row stops the caller with MENU_CONFIG_NOT_EXISTS before any change is
        // made.
        if (menuConfigMapper.selectById(gridId) == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MENU_CONFIG_NOT_EXISTS);
        }
    }
}
