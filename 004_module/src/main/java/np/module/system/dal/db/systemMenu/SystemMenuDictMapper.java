/*
 * Builds one filtered list query over the menu dictionary table, using the same IfPresent pattern
 * as the menu configuration mapper: each request field that holds a value adds one criterion.
 */
package np.module.system.dal.db.systemMenu;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictPageReqVO;
import np.module.system.dal.dataobject.dict.SystemMenuDictDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 菜单字典 Mapper
 */
@Mapper
public interface SystemMenuDictMapper extends BaseMapperX<SystemMenuDictDO> {

    /**
     * 按条件查询菜单字典：编码精确匹配，名称模糊匹配
     */
    default List<SystemMenuDictDO> selectByParam(MenuDictPageReqVO reqVO) {
        // The code is an exact match, the name is a LIKE match, and idList limits rows to the
        // given ids. Sorting by menuCode gives a stable order for the same filters.
        return selectList(new LambdaQueryWrapperX<SystemMenuDictDO>()
                .eqIfPresent(SystemMenuDictDO::getMenuCode, reqVO.getMenuCode())
                .likeIfPresent(SystemMenuDictDO::getMenuName, reqVO.getMenuName())
                .eqIfPresent(SystemMenuDictDO::getSysFlag, reqVO.getSysFlag())
                .eqIfPresent(SystemMenuDictDO::getClientType, reqVO.getClientType())
                .eqIfPresent(SystemMenuDictDO::getMenuClass, reqVO.getMenuClass())
                .inIfPresent(SystemMenuDictDO::getId, reqVO.getIdList())
                .eqIfPresent(SystemMenuDictDO::getValidFlag, reqVO.getValidFlag())
                .orderByAsc(SystemMenuDictDO::getMenuCode));
    }

}
