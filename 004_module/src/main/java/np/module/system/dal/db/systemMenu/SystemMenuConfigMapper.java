/*
 * Builds one filtered list query over the menu configuration table on top of the shared mapper
 * base. Each IfPresent condition adds a criterion only for a request field that holds a value, so
 * a request with no fields set returns every row.
 */
package np.module.system.dal.db.systemMenu;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigPageReqVO;
import np.module.system.dal.dataobject.dict.SystemMenuConfigDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 菜单配置 Mapper
 */
@Mapper
public interface SystemMenuConfigMapper extends BaseMapperX<SystemMenuConfigDO> {

    /**
     * 按条件查询菜单配置，按菜单顺序排列
     */
    default List<SystemMenuConfigDO> selectByParam(MenuConfigPageReqVO reqVO) {
        // parentId is filtered twice, by equality on the single value and by IN on the list; when
        // both are set the conditions are ANDed, so a row must equal the single id and also be in
        // the list. Results come back in ascending menuSeq order.
        return selectList(new LambdaQueryWrapperX<SystemMenuConfigDO>()
                .eqIfPresent(SystemMenuConfigDO::getParentId, reqVO.getParentId())
                .inIfPresent(SystemMenuConfigDO::getParentId, reqVO.getParentIdList())
                .inIfPresent(SystemMenuConfigDO::getId, reqVO.getIdList())
                .likeIfPresent(SystemMenuConfigDO::getMenuAlias, reqVO.getMenuAlias())
                .eqIfPresent(SystemMenuConfigDO::getClientType, reqVO.getClientType())
                .eqIfPresent(SystemMenuConfigDO::getMenuDimension, reqVO.getMenuDimension())
                .eqIfPresent(SystemMenuConfigDO::getMenuLevel, reqVO.getMenuLevel())
                .eqIfPresent(SystemMenuConfigDO::getValidFlag, reqVO.getValidFlag())
                .eqIfPresent(SystemMenuConfigDO::getMenuDictId, reqVO.getMenuDictId())
                .orderByAsc(SystemMenuConfigDO::getMenuSeq));
    }

}
