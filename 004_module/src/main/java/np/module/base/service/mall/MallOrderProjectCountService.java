/*
 * Declares per-project count records of mall orders: copyFromPackageContent creates them for an
 * order from a package's content, and the other methods list them by order, batch-update them from
 * a request DTO, or map them for given project ids.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.mall.dto.req.ServiceProjectCountReqDTO;
import np.module.base.dal.dataobject.mall.MallOrderProjectCountDO;

public interface MallOrderProjectCountService extends IService<MallOrderProjectCountDO> {

    /**
     * 根据套餐内容复制项目次数信息
     */
    void copyFromPackageContent(String orderId, String packageId);

    /**
     * 根据订单ID查询项目次数列表
     */
    List<MallOrderProjectCountDO> listByOrderId(String orderId);

    /**
     * 批量更新项目次数信息
     */
    Boolean updateBatchProjectCount(ServiceProjectCountReqDTO request);

    /**
     * 获取订单ID和项目ID到项目次数的映射
     */
    Map<String, MallOrderProjectCountDO> getMapByOrderIdAndProjectIds(String orderId, List<String> projectIdList);
}
