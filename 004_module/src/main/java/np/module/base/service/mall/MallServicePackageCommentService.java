/*
 * Declares service package comments: submitting an evaluation, paged admin querying, auditing,
 * pinning to top, detail views and overall statistics. It also offers package-level reads: a
 * comment list by package id, comment counts for many packages as a map, a count filtered by
 * comment status, and a single top comment.
 */
package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.ServicePackageCommentDTO;
import np.module.base.api.mall.dto.req.ServiceCommentAuditReqDTO;
import np.module.base.api.mall.dto.req.ServiceCommentReqDTO;
import np.module.base.api.mall.dto.req.ServiceCommentTopReqDTO;
import np.module.base.api.mall.dto.req.ServiceEvaluationReqDTO;
import np.module.base.api.mall.dto.resp.ServiceCommentRespDTO;
import np.module.base.api.mall.dto.resp.ServiceCommentStatsRespDTO;
import np.module.base.dal.dataobject.mall.MallServicePackageCommentDO;

public interface MallServicePackageCommentService extends IService<MallServicePackageCommentDO> {

    /**
     * 查询服务评论列表
     */
    PageResult<ServiceCommentRespDTO> queryCommentPage(ServiceCommentReqDTO request);

    /**
     * 获取服务评论统计
     */
    ServiceCommentStatsRespDTO getCommentStats();

    /**
     * 审核评价
     */
    Boolean auditComment(ServiceCommentAuditReqDTO request);

    /**
     * 设置置顶
     */
    Boolean setTopStatus(ServiceCommentTopReqDTO request);

    /**
     * 获取评价详情
     */
    ServiceCommentRespDTO getCommentDetail(String id);

    /**
     * 根据服务套餐ID获取评价列表
     */
    List<ServicePackageCommentDTO> getCommentListByPackageId(String id);

    /**
     * 服务评价
     */
    void evaluationServicePackage(ServiceEvaluationReqDTO request);

    /**
     * 根据申请服务套餐ID列表获取评论数Map
     */
    Map<String, Integer> getCommentCountMapByPackageIds(List<String> packageIdList);

    /**
     * Counts one package's comments having the given comment status, returned as Long unlike the
     * Integer values of getCommentCountMapByPackageIds.
     */
    Long getCommentCountByPackageIdAndStatus(String id, String commentStatus);

    /**
     * Returns a single comment response DTO for one package id, rather than a list.
     */
    ServiceCommentRespDTO getTopOneCommentByPackageId(String id);
}
