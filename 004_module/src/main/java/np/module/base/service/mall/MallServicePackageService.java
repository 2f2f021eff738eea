/*
 * Declares management of service packages for admin and mini-program views: separate paged
 * queries, detail retrieval, saving as final or as draft, single and batch status changes,
 * deletion and recommended lists. It also covers per-hospital option lists, marketing
 * configuration and upgrade package lookup, all addressing packages by String id.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.req.PackageStatusReqDTO;
import np.module.base.api.mall.dto.req.ServicePackageReqDTO;
import np.module.base.api.mall.dto.resp.ServicePackageRespDTO;
import np.module.base.dal.dataobject.mall.MallServicePackageDO;

public interface MallServicePackageService extends IService<MallServicePackageDO> {

    /**
     * 查询服务套餐列表
     */
    PageResult<ServicePackageRespDTO> queryPackagePage(ServicePackageReqDTO request);

    /**
     * 查询小程序端服务套餐列表
     */
    PageResult<ServicePackageRespDTO> queryAppPackagePage(ServicePackageReqDTO request);

    /**
     * 获取服务套餐详情
     */
    ServicePackageRespDTO getPackageDetail(String id);

    /**
     * 保存服务套餐
     */
    String saveOrUpdatePackage(ServicePackageRespDTO packageDTO);

    /**
     * 上架/下架
     */
    Boolean changePackageStatus(String id, String status);

    /**
     * 批量上架/下架
     */
    Boolean batchChangePackageStatus(PackageStatusReqDTO req);

    /**
     * 删除服务套餐
     */
    Boolean deletePackageById(String id);

    /**
     * 保存草稿
     */
    String saveAsDraft(ServicePackageRespDTO packageDTO);

    /**
     * 获取推荐服务套餐列表
     */
    List<ServicePackageRespDTO> getRecommendPackageList();

    /**
     * Builds selectable package options for one hospital id.
     */
    List<HospitalEnumRespDTO> getPackageOptionList(String hospId);

    /**
     * Sets marketing type, tag and upgrade weight of one package together in a single call.
     */
    Boolean saveMarketingConfig(String id, String marketingType, String marketingTag, Integer upgradeWeight);

    /**
     * Returns a list of package DTOs for one package id, under the upgrade relation.
     */
    List<ServicePackageRespDTO> getUpgradePackageById(String packageId);
}
