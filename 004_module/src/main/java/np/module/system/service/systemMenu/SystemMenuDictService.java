package np.module.system.service.systemMenu;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.system.controller.admin.systemMenuDict.vo.MenuDictPageReqVO;
import np.module.system.controller.admin.systemMenuDict.vo.MenuDictSaveOrUpdateReqVO;
import np.module.system.dal.dataobject.dict.SystemMenuDictDO;

/**
 * @description: 系统菜单字典
 */
public interface SystemMenuDictService extends IService<SystemMenuDictDO> {

    /**
     * 根据ID查询
     * @param id id
     * @return 菜单字典信息
     */
    SystemMenuDictDO getMenuDict(String  id);

    /**
     * 条件查询
     * @param pageReqVO 请求参数
     * @return 菜单相关信息
     */
    List<SystemMenuDictDO> getMenuDict(MenuDictPageReqVO pageReqVO);

    /**
     * 创建
     * @param saveOrUpdateReqVO 请求参数
     * @return 创建ID
     */
    String createMenuDict(MenuDictSaveOrUpdateReqVO saveOrUpdateReqVO);

    /**
     * 更新
     * @param saveOrUpdateReqVO 请求参数
     * @return 更新结果
     */
    Boolean updateMenuDict(MenuDictSaveOrUpdateReqVO saveOrUpdateReqVO);

    /**
     * 删除
     * @param id id
     */
    void deleteMenuDictById(String id);



}
