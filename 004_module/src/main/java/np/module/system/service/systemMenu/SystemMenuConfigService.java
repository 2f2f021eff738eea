package np.module.system.service.systemMenu;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigPageReqVO;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigSaveOrUpdateReqVO;
import np.module.system.controller.admin.systemMenuConfig.vo.MenuConfigVO;
import np.module.system.dal.dataobject.dict.SystemMenuConfigDO;

/**
 * @description: 系统菜单配置
 */
public interface SystemMenuConfigService extends IService<SystemMenuConfigDO> {

    /**
     * 菜单配置列表（扁平化）
     * @param reqVO 请求参数信息
     * @return 扁平化菜单信息
     */
    List<MenuConfigVO> queryFlatMenuConfig(MenuConfigPageReqVO reqVO);

    /**
     * 删除菜单配置
     * @param id 菜单ID
     */
    Boolean deleteMenuConfigById(String id);

    /**
     * 创建菜单配置
     * @param saveOrUpdateReqVO 请求参数
     * @return 菜单配置ID
     */
    String createMenuConfig(MenuConfigSaveOrUpdateReqVO saveOrUpdateReqVO);

    /**
     * 更新菜单配置
     * @param saveOrUpdateReqVO 请求参数
     */
    Boolean updateMenuConfig(MenuConfigSaveOrUpdateReqVO saveOrUpdateReqVO);

    /**
     * 拖拽更新菜单配置顺序
     * @param reqVOS 请求参数
     */
    Boolean updateMenuConfigSeq(List<MenuConfigVO> reqVOS);

    /**
     * 生成菜单
     * @param pageReqVO 请求参数
     * @return 菜单配置列表
     */
    List<MenuConfigVO> queryMenuConfig(MenuConfigPageReqVO pageReqVO);
}
