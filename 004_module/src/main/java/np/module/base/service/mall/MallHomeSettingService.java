/*
 * Declares management of mini-program home page settings: paged admin queries, save-or-update,
 * status switching and deletion, plus read-only carousel and recommendation lists for display. One
 * HomeSettingRespDTO type carries a setting both into saves and out of queries, and records are
 * addressed by String id.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.HomeSettingReqDTO;
import np.module.base.api.mall.dto.resp.HomeSettingRespDTO;
import np.module.base.dal.dataobject.mall.MallHomeSettingDO;

public interface MallHomeSettingService extends IService<MallHomeSettingDO> {

    /**
     * 查询小程序首页配置列表
     */
    PageResult<HomeSettingRespDTO> querySettingPage(HomeSettingReqDTO request);

    /**
     * 保存或更新小程序首页配置
     */
    String saveOrUpdateSetting(HomeSettingRespDTO setting);

    /**
     * 启用/禁用配置
     */
    Boolean changeSettingStatus(String id, String status);

    /**
     * 删除配置
     */
    Boolean deleteSettingById(String id);

    /**
     * 获取轮播图列表
     */
    List<HomeSettingRespDTO> getCarouselList();

    /**
     * 获取推荐服务列表
     */
    List<HomeSettingRespDTO> getRecommendList();
}
