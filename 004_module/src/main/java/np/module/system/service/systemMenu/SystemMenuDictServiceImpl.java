/*
 * Manages menu dictionary records through a MyBatis-Plus mapper: lookup by id or by query
 * parameters, plus create, update and delete. Create and update keep menu codes unique by querying
 * the mapper with the code. Delete first checks that the record exists and that no menu
 * configuration refers to it, using the config service. The write methods run in transactions
 * rolled back on any Exception, and failed checks are thrown as service exceptions carrying error
 * codes.
 */
package np.module.system.service.systemMenu;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.exception.util.ServiceExceptionUtil;
import np.framework.common.util.object.BeanUtils;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigPageReqVO;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigVO;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictPageReqVO;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictSaveOrUpdateReqVO;
import np.module.system.dal.dataobject.dict.SystemMenuDictDO;
import np.module.system.dal.db.systemMenu.SystemMenuDictMapper;
import np.module.system.enums.ErrorCodeConstants;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.validation.annotation.Validated;

/**
 * @description: 系统菜单字典
 */
@Service
@Validated
public class SystemMenuDictServiceImpl extends ServiceImpl<SystemMenuDictMapper, SystemMenuDictDO> implements SystemMenuDictService {

    @Resource
    private SystemMenuDictMapper menuDictMapper;
    /**
     * Used only on delete, to find menu configurations that still point at a dictionary entry.
     */
    @Resource
    private SystemMenuConfigService menuConfigService;

    @Override
    public SystemMenuDictDO getMenuDict(String id) {
        return menuDictMapper.selectById(id);
    }

    @Override
    public List<SystemMenuDictDO> getMenuDict(MenuDictPageReqVO pageReqVO) {
        return menuDictMapper.selectByParam(pageReqVO);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public Boolean updateMenuDict(MenuDictSaveOrUpdateReqVO saveOrUpdateReqVO) {
        // 校验存在
        SystemMenuDictDO menuDictDO = menuDictMapper.selectById(saveOrUpdateReqVO.getId());
        if (menuDictDO == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MENU_DICT_NOT_EXISTS);
        }
        // The uniqueness check runs only when the code actually changes, ignoring case, so saving
        // "ABC" over "abc" skips it. Without this guard, an unchanged code would match the record
        // itself and be rejected as a duplicate.
        if (!StrUtil.equalsIgnoreCase(menuDictDO.getMenuCode(), saveOrUpdateReqVO.getMenuCode())) {
            validateMenuCodeUnique(saveOrUpdateReqVO.getMenuCode());
        }
        // Every field of the request is copied onto the DO for the update by id.
        SystemMenuDictDO updateObj = BeanUtils.toBean(saveOrUpdateReqVO, SystemMenuDictDO.class);
        // Returns true only when exactly one row was updated.
        return menuDictMapper.updateById(updateObj) == 1;
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deleteMenuDictById(String id) {
        //  校验待删除的菜单是否存在
        validateMenuDictExists(id);
        // 校验菜单字典是否被菜单配置使用
        validateMenuDictInUsed(id);
        // 删除菜单
        menuDictMapper.deleteById(id);
    }

    private void validateMenuDictInUsed(String menuDictId) {
        // The dictionary counts as in use when any flat menu config matches a filter on this
        // menuDictId.
        List<MenuConfigVO> menuConfigVOList  = menuConfigService.queryFlatMenuConfig(MenuConfigPageReqVO.builder().menuDictId(menuDictId).build());
        if (CollUtil.isNotEmpty(menuConfigVOList)) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MENU_DICT_IN_USE);
        }
    }

    private void validateMenuDictExists(String id) {
        if (menuDictMapper.selectById(id) == null) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MENU_DICT_NOT_EXISTS);
        }
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public String createMenuDict(MenuDictSaveOrUpdateReqVO saveOrUpdateReqVO) {
        // Fails before anything is built or inserted if any existing record is returned for this
        // code.
        validateMenuCodeUnique(saveOrUpdateReqVO.getMenuCode());
        SystemMenuDictDO menuDictDO = BeanUtils.toBean(saveOrUpdateReqVO, SystemMenuDictDO.class);
        // The id is generated here and not taken from the request, as a 32-character hyphen-free
        // UUID, and then returned to the caller.
        menuDictDO.setId(IdUtil.fastSimpleUUID());
        // New entries always start with validFlag 1.
        menuDictDO.setValidFlag(1);
        menuDictMapper.insert(menuDictDO);
        return menuDictDO.getId();
    }

    /**
     * 校验编码唯一
     */
    private void validateMenuCodeUnique(String code) {
        // Reuses the list query with only menuCode set, so any returned row counts as a duplicate.
        List<SystemMenuDictDO> menuDictDOList = menuDictMapper.selectByParam(MenuDictPageReqVO.builder().menuCode(code).build());
        if (CollUtil.isNotEmpty(menuDictDOList)) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.MENU_DICT_CODE_REPEAT);
        }
    }
}
