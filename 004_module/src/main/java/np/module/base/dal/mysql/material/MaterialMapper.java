/*
 * Searches materials for paged and full listings, using MyBatis-Plus wrapper conditions on top of
 * BaseMapperX, plus one paged article query declared for a mapped SQL statement. The paged search
 * adds rules that the list query lacks: an update-time range, creator and audit-type scoping that
 * depends on the requested status, and a keyword that can also match author ids. An empty status
 * falls back to the literal "1" in both queries.
 */
package np.module.base.dal.mysql.material;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import jodd.util.StringUtil;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.material.MaterialDO;
import np.module.system.controller.admin.material.vo.ArticleParamVO;
import np.module.system.controller.admin.material.vo.MaterialParamVO;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MaterialMapper extends BaseMapperX<MaterialDO> {

    default Page<MaterialDO> getPageByParam(MaterialParamVO materialParamVO) {
        LambdaQueryWrapperX<MaterialDO> lambdaQueryWrapperX = new LambdaQueryWrapperX<>();
        lambdaQueryWrapperX
                .eqIfPresent(MaterialDO::getHospId, materialParamVO.getHospId())
                .eqIfPresent(MaterialDO::getMaterialType, materialParamVO.getMaterialType())
                .eqIfPresent(MaterialDO::getTeamId, materialParamVO.getTeamId())
                .inIfPresent(MaterialDO::getId, materialParamVO.getIdList())
                .inIfPresent(MaterialDO::getMaterialId, materialParamVO.getMaterialIdList())
                .inIfPresent(MaterialDO::getTeamId, materialParamVO.getTeamIdList())
                .geIfPresent(MaterialDO::getUpdateTime, materialParamVO.getUpdateTimeStart())
                .leIfPresent(MaterialDO::getUpdateTime, materialParamVO.getUpdateTimeEnd())
                .notIn(materialParamVO.getNeTeamIdList() != null && materialParamVO.getNeTeamIdList().size() > 0,
                        MaterialDO::getTeamId, materialParamVO.getNeTeamIdList());
        // Status drives scoping: "2" and "4" restrict rows to the creator list, "3" runs the
        // audit-type rules below, and any other non-empty status adds only the status equality.
        if (StringUtil.isNotEmpty(materialParamVO.getStatus())) {
            lambdaQueryWrapperX.eq(MaterialDO::getStatus, materialParamVO.getStatus());
            if ("2".equals(materialParamVO.getStatus()) || "4".equals(materialParamVO.getStatus())) {
                lambdaQueryWrapperX.in(MaterialDO::getCreator, materialParamVO.getCreator());
            } else if ("3".equals(materialParamVO.getStatus())) {
                if (materialParamVO.getAuditType() != null && materialParamVO.getAuditType().size() > 0) {
                    // With several audit types and at least one leader team, a row matches when
                    // auditType is "1", or auditType is "2" within a leader team, or its creator
                    // is listed; for auditType ["1","2"] and leaderTeamIds [7], that means type 1
                    // anywhere, type 2 in team 7, or rows by the listed creators.
                    if(materialParamVO.getAuditType().size() > 1 && (materialParamVO.getLeaderTeamIds() != null && materialParamVO.getLeaderTeamIds().size() > 0)){
                        lambdaQueryWrapperX.and(o -> o.eq(MaterialDO::getAuditType, "1")
                                .or(p -> p.eq(MaterialDO::getAuditType, "2").in(MaterialDO::getTeamId, materialParamVO.getLeaderTeamIds())).or()
                                .in(MaterialDO::getCreator, materialParamVO.getCreator()));
                    }else{
                        // Otherwise only the first audit type counts, even when the list holds
                        // more than one but no leader teams are given.
                        String auditType = materialParamVO.getAuditType().get(0);
                        if ("1".equals(auditType)) {
                            lambdaQueryWrapperX.and(o -> o.eq(MaterialDO::getAuditType, auditType)
                                    .or()
                                    .in(MaterialDO::getCreator, materialParamVO.getCreator()));
                        } else {
                            // A type other than "1" widens the creator filter only to rows of that
                            // type inside leader teams; without leader teams the creator list
                            // alone applies.
                            if (materialParamVO.getLeaderTeamIds() != null && materialParamVO.getLeaderTeamIds().size() > 0) {
                                lambdaQueryWrapperX.and(o -> o.in(MaterialDO::getCreator, materialParamVO.getCreator())
                                        .or(p -> p.eq(MaterialDO::getAuditType, auditType).in(MaterialDO::getTeamId, materialParamVO.getLeaderTeamIds())));
                            } else {
                                lambdaQueryWrapperX.in(MaterialDO::getCreator, materialParamVO.getCreator());
                            }
                        }
                    }

                } else {
                    // With no audit types given, only the creator list restricts the rows.
                    lambdaQueryWrapperX.in(MaterialDO::getCreator, materialParamVO.getCreator());
                }
            }
        } else {
            lambdaQueryWrapperX.eq(MaterialDO::getStatus, "1");
        }
        // With author ids for the search, the keyword matches either the title or a creator in
        // that list, grouped in and() so the OR cannot escape the other filters.
        if (StringUtil.isNotEmpty(materialParamVO.getKeyword())) {
            if (materialParamVO.getSearchAuthorIdList() != null && materialParamVO.getSearchAuthorIdList().size() > 0) {
                lambdaQueryWrapperX.and(o ->
                        o.like(MaterialDO::getMaterialTitle, materialParamVO.getKeyword()).or().in(MaterialDO::getCreator, materialParamVO.getSearchAuthorIdList()));
            } else {
                lambdaQueryWrapperX.like(MaterialDO::getMaterialTitle, materialParamVO.getKeyword());
            }
        }
        lambdaQueryWrapperX.orderByDesc(BaseNoLogicDO::getCreateTime);
        return selectPage(new Page<>(materialParamVO.getPageNo(), materialParamVO.getPageSize()), lambdaQueryWrapperX);
    }

    /**
     * Unpaged counterpart with a narrower filter set: the keyword matches the title only, and
     * there is no update-time range or creator and audit-type scoping for any status.
     */
    default List<MaterialDO> listByParam(MaterialParamVO materialParamVO) {
        LambdaQueryWrapperX<MaterialDO> lambdaQueryWrapperX = new LambdaQueryWrapperX<>();
        lambdaQueryWrapperX
                .eqIfPresent(MaterialDO::getHospId, materialParamVO.getHospId())
                .eqIfPresent(MaterialDO::getMaterialType, materialParamVO.getMaterialType())
                .eqIfPresent(MaterialDO::getTeamId, materialParamVO.getTeamId())
                .likeIfPresent(MaterialDO::getMaterialTitle, materialParamVO.getKeyword())
                .inIfPresent(MaterialDO::getId, materialParamVO.getIdList())
                .inIfPresent(MaterialDO::getMaterialId, materialParamVO.getMaterialIdList())
                .inIfPresent(MaterialDO::getTeamId, materialParamVO.getTeamIdList());
        if (materialParamVO.getNeTeamIdList() != null && materialParamVO.getNeTeamIdList().size() > 0) {
            lambdaQueryWrapperX.notIn(MaterialDO::getTeamId, materialParamVO.getNeTeamIdList());
        }
        if (StringUtil.isNotEmpty(materialParamVO.getStatus())) {
            lambdaQueryWrapperX.eq(MaterialDO::getStatus, materialParamVO.getStatus());
        } else {
            lambdaQueryWrapperX.eq(MaterialDO::getStatus, "1");
        }
        lambdaQueryWrapperX.orderByDesc(BaseNoLogicDO::getCreateTime);
        return selectList(lambdaQueryWrapperX);
    }

    /**
     * No default body: MyBatis resolves it by method name to a mapped statement, where the request
     * is addressed as paramVO and the Page argument supplies paging.
     */
    Page<MaterialDO> getMaterialArticlePageByParam(Page<MaterialDO> page, @Param("paramVO") ArticleParamVO paramVO);

}
