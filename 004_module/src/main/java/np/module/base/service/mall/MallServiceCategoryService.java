/*
 * Declares admin management of service categories: paged querying, saving, status switching and
 * deletion. It also supplies a recommended category list and per-hospital category options as
 * HospitalEnumRespDTO items.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.req.ServiceCategoryReqDTO;
import np.module.base.api.mall.dto.resp.ServiceCategoryRespDTO;
import np.module.base.dal.dataobject.mall.MallServiceCategoryDO;

public interface MallServiceCategoryService extends IService<MallServiceCategoryDO> {

    /**
     * 查询服务分类列表
     */
    PageResult<ServiceCategoryRespDTO> queryCategoryPage(ServiceCategoryReqDTO request);

    /**
     * 保存服务分类
     */
    String saveOrUpdateCategory(ServiceCategoryRespDTO category);

    /**
     * 上架/下架服务分类
     */
    Boolean changeCategoryStatus(String id, String status);

    /**
     * 删除服务分类
     */
    Boolean deleteCategoryById(String id);

    /**
     * 获取推荐分类列表
     */
    List<ServiceCategoryRespDTO> getRecommendCategoryList();

    /**
     * Category options are scoped to one hospital id and returned as HospitalEnumRespDTO items for
     * selection lists.
     */
    List<HospitalEnumRespDTO> getCategoryOptionList(String hospId);
}
