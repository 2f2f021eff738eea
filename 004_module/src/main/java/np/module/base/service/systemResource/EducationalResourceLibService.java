/*
 * Declares the educational resource library service. On top of the generic MyBatis-Plus CRUD from
 * IService, it offers a paged listing filtered by title, type and department, saving or editing a
 * library entry backed by an article, and quoting an entry to obtain its article details.
 */
package np.module.base.service.systemResource;

import com.baomidou.mybatisplus.extension.service.IService;

import np.framework.common.pojo.PageResult;
import np.module.base.api.material.dto.req.ArticleSaveReqDTO;
import np.module.base.api.material.dto.resp.ArticleDetailRespDTO;
import np.module.base.api.systemResource.dto.req.EducationalListReqDTO;
import np.module.base.api.systemResource.dto.resp.EducationalListRespDTO;
import np.module.base.dal.dataobject.systemResource.EducationalResourceLibDO;

public interface EducationalResourceLibService extends IService<EducationalResourceLibDO> {

    /**
     * 获取宣教资源库分页列表
     * @param req
     * @return
     */
    PageResult<EducationalListRespDTO> getPageList(EducationalListReqDTO req);

    /**
     * 保存/编辑宣教资源
     * @param reqDTO
     */
    void saveOrEditArticle(ArticleSaveReqDTO reqDTO);

    /**
     * 引用配置
     * @param id
     * @return
     */
    ArticleDetailRespDTO quoteTemplate(String id);
}
