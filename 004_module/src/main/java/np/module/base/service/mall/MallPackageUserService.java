/*
 * Declares the per-user entries of service packages, addressed by package id: listing, counting
 * per package, saving a whole set from DTOs, deleting, finding the lowest price per package and
 * fetching a single package-user pair. It also builds selectable user options from a case id and a
 * hospital id.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.mall.dto.ServicePackageUserDTO;
import np.module.base.dal.dataobject.mall.MallServicePackageUserDO;

public interface MallPackageUserService extends IService<MallServicePackageUserDO> {

    /**
     * 根据套餐ID查询用户列表
     */
    List<MallServicePackageUserDO> listByPackageId(String packageId);

    /**
     * 根据套餐ID列表查询套餐用户数量映射
     */
    Map<String, Integer> getUserCountMapInPackageIds(List<String> packageIds);

    /**
     * 根据套餐ID保存用户列表
     */
    void saveOrUpdateByPackageId(String packageId, List<ServicePackageUserDTO> users);

    /**
     * 根据套餐ID删除用户列表
     */
    void deleteByPackageId(String packageId);

    /**
     * 根据套餐ID列表查询最低价格映射
     */
    Map<String, BigDecimal> getLowestPriceMapByPackageIds(List<String> packageIds);

    /**
     * 根据套餐ID和用户ID查询用户
     */
    MallServicePackageUserDO getOneByPackageIdAndUserId(String packageId, String userId);

    /**
     * 根据服务套餐ID查询支持使用服务的用户选择列表
     */
    List<HospitalEnumRespDTO> getServiceUserOptionList(String caseId, String hospId);
}
