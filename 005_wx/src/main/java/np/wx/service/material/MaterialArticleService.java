package np.wx.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.material.MaterialArticleDO;

//*材料业务服务类*/
public interface MaterialArticleService extends IService<MaterialArticleDO> {
}
