package np.wx.service.material.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import np.wx.dal.dataobject.material.ResourcesDO;
import np.wx.dal.mapper.material.ResourcesMapper;
import np.wx.service.material.ResourcesService;

import org.springframework.stereotype.Service;

//*材料资源服务实现类$*/
@Service
public class ResourcesServiceImpl extends ServiceImpl<ResourcesMapper, ResourcesDO> implements ResourcesService {

}
