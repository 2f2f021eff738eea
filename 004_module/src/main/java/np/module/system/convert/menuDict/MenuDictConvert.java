package np.module.system.convert.menuDict;

import java.util.List;

import np.module.system.controller.admin.systemMenuDict.vo.MenuDictRespVO;
import np.module.system.dal.dataobject.dict.SystemMenuDictDO;

import org.mapstruct.Mapper;
import org.mapstruct.factory.Mappers;

/**
 * 菜单字典 转换类
 */
@Mapper
public interface MenuDictConvert {

    MenuDictConvert INSTANCE = Mappers.getMapper(MenuDictConvert.class);

    MenuDictRespVO convert(SystemMenuDictDO bean);

    List<MenuDictRespVO> convertList(List<SystemMenuDictDO> list);

}
