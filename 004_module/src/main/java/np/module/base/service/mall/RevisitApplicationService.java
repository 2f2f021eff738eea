package np.module.base.service.mall;

import com.baomidou.mybatisplus.extension.service.IService;

import np.framework.common.pojo.PageResult;
import np.module.base.api.mall.dto.req.AuditRevisitApplicationReqDTO;
import np.module.base.api.mall.dto.req.RevisitApplicationReqDTO;
import np.module.base.api.mall.dto.req.SubmitRevisitApplicationReqDTO;
import np.module.base.api.mall.dto.resp.RevisitApplicationRespDTO;
import np.module.base.dal.dataobject.mall.RevisitApplicationDO;

/**
 * @Title: RevisitApplicationService
 * @Description: 复诊申请处理
 */
public interface RevisitApplicationService extends IService<RevisitApplicationDO> {

    /**
     * 获取列表
     */
    PageResult<RevisitApplicationRespDTO> queryPageList(RevisitApplicationReqDTO reqDTO);

    /**
     * 复诊申请审核
     */
    void audit(AuditRevisitApplicationReqDTO reqDTO);

    /**
     * 复诊申请提交
     */
    void submit(SubmitRevisitApplicationReqDTO reqDTO);
}
