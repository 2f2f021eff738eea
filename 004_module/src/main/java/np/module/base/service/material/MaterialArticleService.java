package np.module.base.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.material.dto.req.ArticleListReqDTO;
import np.module.base.api.material.dto.req.ArticleSaveReqDTO;
import np.module.base.api.material.dto.resp.ArticleDetailRespDTO;
import np.module.base.api.material.dto.resp.ArticleListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.dal.dataobject.material.MaterialArticleDO;

/**
 * 教育中心-文章Service接口
 */
public interface MaterialArticleService extends IService<MaterialArticleDO> {

    /**
     * 分页查询文章
     *
     * @param param 查询参数
     * @return 文章分页结果
     */
    PageResult<ArticleListRespDTO> getArticleList(ArticleListReqDTO param);

    /**
     * 新增或编辑文章素材
     *
     * @param param 参数
     * @return 文章素材
     */
    MaterialsSimpleRespDTO saveOrEditArticle(ArticleSaveReqDTO param);

    /**
     * 删除文章素材
     *
     * @param id     文章素材id
     * @param hospId 医院id
     * @param userId 用户Id
     */
    void deleteArticle(String id, String hospId, String userId);

    /**
     * 查询文章素材详情
     *
     * @param id     文章素材id
     * @param hospId 医院id
     * @return 文章素材
     */
    ArticleDetailRespDTO getArticleDetail(String id, String hospId);

    /**
     * 根据id获取文章
     *
     * @param ids    id
     * @param hospId 医院id
     * @return 文章
     */
    List<ArticleListRespDTO> listInIdsAndHospId(List<String> ids, String hospId);

    /**
     * 根据id获取文章
     *
     * @param idMap      id map
     * @param hospId     医院id
     * @param articleIds 文章ID列表
     * @return 文章素材
     */
    List<ArticleListRespDTO> listInIdMapAndHospId(Map<String, String> idMap, String hospId, List<String> articleIds);

    /**
     * 获取文章类型
     *
     * @return 类型
     */
    List<HospitalEnumRespDTO> getArticleTypes();

    /**
     * 单条记录和物理表对接，处理定时任务重复查询
     *
     * @param resourceId resourceId
     * @return 是否成功
     */
    Boolean singleArticle(String resourceId, String hospId, String userId);

    /**
     * 根据resourceId保存文章
     *
     * @param resourceId resourceId
     * @return 文章详情
     */
    ArticleDetailRespDTO saveArticleFromResource(String resourceId);

    /**
     * 更新素材推送人数
     *
     * @param materialSent 发送人数
     */
    void addMaterialSendNum(Map<String, Integer> materialSent);

    /**
     * 审核文章
     *
     * @param param 参数
     */
    void auditArticle(ArticleSaveReqDTO param);
}
