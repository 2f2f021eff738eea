/*
 * Declares usage records of service package orders: redeeming a service, cancelling a service
 * record, and changing a record's status by id. Reads list raw records or service record DTOs by
 * order, group used records for given project ids into a map, or page material and medicine
 * dispatch records by project type through QueryMaterialReqDTO.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.QueryMaterialReqDTO;
import np.module.base.api.mall.dto.req.RedemptionServiceReqDTO;
import np.module.base.api.mall.dto.resp.MaterialSendRecordRespDTO;
import np.module.base.api.mall.dto.resp.ServiceRecordRespDTO;
import np.module.base.dal.dataobject.mall.MallPackageRecordDO;

public interface MallPackageRecordService extends IService<MallPackageRecordDO> {

    /**
     * 根据订单ID查询使用记录
     */
    List<MallPackageRecordDO> listByOrderId(String orderId);

    /**
     * 使用核销
     */
    void redemptionService(RedemptionServiceReqDTO request);

    /**
     * 取消服务
     */
    void cancelService(String id);

    /**
     * 根据订单ID和项目ID列表获取已使用记录
     */
    Map<String, List<MallPackageRecordDO>> getUsedByOrderIdAndProjectId(String orderId, List<String> projectIdList);

    /**
     * 根据记录ID更新使用记录状态
     */
    Boolean updatePackageRecordStatusById(String id, String status);

    /**
     * 根据订单ID查询服务记录列表
     */
    List<ServiceRecordRespDTO> listServiceRecordsByOrderId(String orderId);

    /**
     * 根据订单ID和项目类型查询信息或药品发放记录
     */
    PageResult<MaterialSendRecordRespDTO> listByOrderIdAndProjectType(QueryMaterialReqDTO request);
}
