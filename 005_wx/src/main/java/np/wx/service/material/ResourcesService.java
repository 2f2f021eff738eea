package np.wx.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.material.ResourcesDO;

//*材料资源服务类$*/
public interface ResourcesService extends IService<ResourcesDO> {
}
