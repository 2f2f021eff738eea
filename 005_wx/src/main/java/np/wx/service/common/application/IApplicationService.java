package np.wx.service.common.application;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.common.entity.Application;

/**
 * <p>
 * 应用 服务类
 * </p>
 */
public interface IApplicationService extends IService<Application> {
    /**
     * 根据访问路径获取对应应用信息
     * @param path 访问路径
     * @return 应用信息
     */
    Application getByPath(String path);
    Application getBySuiteId(String id);
}
