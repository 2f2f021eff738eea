/*
 * Lists material articles through two queries: a paged search over non-template articles scoped by
 * hospital, type, team and title keyword, and an unpaged fetch of template articles created after
 * a fixed moment. Both sort newest first by creation time.
 */
package np.module.base.dal.mysql.material;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.material.MaterialArticleDO;
import np.module.system.controller.admin.material.vo.ArticleParamVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface MaterialArticleMapper extends BaseMapper<MaterialArticleDO> {

    default Page<MaterialArticleDO> getPageByParam(ArticleParamVO materialArticleParamVO) {
        LambdaQueryWrapperX<MaterialArticleDO> lambdaQueryWrapperX = new LambdaQueryWrapperX<>();
        // The template = "0" condition is unconditional, so this page never includes rows whose
        // template column is "1".
        lambdaQueryWrapperX
                .eqIfPresent(MaterialArticleDO::getHospId, materialArticleParamVO.getHospId())
                .eqIfPresent(MaterialArticleDO::getType, materialArticleParamVO.getType())
                .eqIfPresent(MaterialArticleDO::getTeamId, materialArticleParamVO.getTeamId())
                .likeIfPresent(MaterialArticleDO::getTitle, materialArticleParamVO.getKeyword())
                .inIfPresent(MaterialArticleDO::getTeamId, materialArticleParamVO.getTeamIdList())
                .eq(MaterialArticleDO::getTemplate,"0");
        // Excluded teams are applied only when the list is non-null and non-empty, so no NOT IN
        // clause is added otherwise.
        if(materialArticleParamVO.getNeTeamIdList() !=null && materialArticleParamVO.getNeTeamIdList().size() > 0){
            lambdaQueryWrapperX.notIn(MaterialArticleDO::getTeamId, materialArticleParamVO.getNeTeamIdList());
        }
        // The select list limits the returned columns; any field not named here stays unset on the
        // returned objects, so adding a field to the page view needs it added here too.
        lambdaQueryWrapperX.select(MaterialArticleDO::getId, MaterialArticleDO::getTitle,MaterialArticleDO::getLinkUrl,
                        MaterialArticleDO::getType,MaterialArticleDO::getHospId,MaterialArticleDO::getTeamId,MaterialArticleDO::getIsOpen,MaterialArticleDO::getContentSource,MaterialArticleDO::getTagIds,
                        MaterialArticleDO::getReadNum,MaterialArticleDO::getSendNum,MaterialArticleDO::getViewNum,
                        MaterialArticleDO::getCoverId,MaterialArticleDO::getCoverUrl,MaterialArticleDO::getDepartment,MaterialArticleDO::getTemplate)
                .orderByDesc(BaseNoLogicDO::getCreateTime);
        return selectPage(new Page<>(materialArticleParamVO.getPageNo(), materialArticleParamVO.getPageSize()), lambdaQueryWrapperX);
    }

    /**
     * 查询固定时间之后创建的模板，按创建时间倒序
     */
    default List<MaterialArticleDO> queryNewArticleTest(){
        LambdaQueryWrapperX<MaterialArticleDO> lambdaQueryWrapperX = new LambdaQueryWrapperX<>();
        // The cutoff is a constant, non-empty string, so the creation-time condition is always
        // part of the query; together with template = "1" it returns only templates newer than
        // that cutoff.
        lambdaQueryWrapperX.gtIfPresent(BaseNoLogicDO::getCreateTime, "2024-11-25 17:54:01")
                .eq(MaterialArticleDO::getTemplate,"1")
                .orderByDesc(BaseNoLogicDO::getCreateTime);
        List<MaterialArticleDO> list = selectList(lambdaQueryWrapperX);
        return list;
    }

}
