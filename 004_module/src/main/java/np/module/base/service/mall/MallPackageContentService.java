/*
 * Declares the content entries of a service package, all addressed by package id: listing them,
 * saving or updating a whole set from DTOs, and deleting every entry of the package.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.api.mall.dto.ServicePackageContentDTO;
import np.module.base.dal.dataobject.mall.MallServicePackageContentDO;

public interface MallPackageContentService extends IService<MallServicePackageContentDO> {

    /**
     * 根据套餐ID查询内容列表
     */
    List<MallServicePackageContentDO> listByPackageId(String packageId);

    /**
     * 批量保存或更新套餐内容
     */
    void saveOrUpdateByPackageId(String packageId, List<ServicePackageContentDTO> contents);

    /**
     * 根据套餐ID删除所有内容
     */
    void deleteByPackageId(String packageId);
}
