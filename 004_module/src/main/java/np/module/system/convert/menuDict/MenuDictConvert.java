/*
 * Converts SystemMenuDictDO to MenuDictRespVO, for a single object or a list, and hands the
 * copying to BeanUtils.toBean.
 */
package np.module.system.convert.menuDict;

import java.util.List;

import np.framework.common.util.object.BeanUtils;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictRespVO;
import np.module.system.dal.dataobject.dict.SystemMenuDictDO;

/**
 * 菜单字典 转换类
 */
public interface MenuDictConvert {

    /**
     * An empty anonymous implementation is enough because both methods are default methods.
     */
    MenuDictConvert INSTANCE = new MenuDictConvert() {
    };

    default MenuDictRespVO convert(SystemMenuDictDO bean) {
        return BeanUtils.toBean(bean, MenuDictRespVO.class);
    }

    default List<MenuDictRespVO> convertList(List<SystemMenuDictDO> list) {
        return BeanUtils.toBean(list, MenuDictRespVO.class);
    }

}
