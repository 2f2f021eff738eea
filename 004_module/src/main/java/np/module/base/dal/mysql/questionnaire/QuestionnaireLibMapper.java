/*
 * Builds the MyBatis-Plus queries that page or list questionnaire library rows from one parameter
 * object. Both methods turn that object into a LambdaQueryWrapperX whose conditions are joined
 * with AND and sorted newest creation time first. They differ only in whether selectPage or
 * selectList runs the wrapper.
 */
package np.module.base.dal.mysql.questionnaire;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.questionnaire.QuestionnaireLibDO;
import np.module.system.controller.admin.questionnaire.vo.QuestionnairePageParamVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface QuestionnaireLibMapper extends BaseMapper<QuestionnaireLibDO> {
    /**
     * Paged search: the page number and page size from the parameters become a Page, which
     * selectPage fills with the rows that match.
     */
    default Page<QuestionnaireLibDO> getPageByParams(QuestionnairePageParamVO paramsVO) {
        LambdaQueryWrapperX<QuestionnaireLibDO> queryWrapper = new LambdaQueryWrapperX();
        // A single value and a list on the same column are both applied, so teamId 5 together with
        // teamIds [1, 2] matches no row. The name keyword is matched with LIKE. notIn carries its
        // own guard, so a null or empty neTeamIds list adds no NOT IN clause.
        queryWrapper.eqIfPresent(QuestionnaireLibDO::getType, paramsVO.getType())
                .eqIfPresent(QuestionnaireLibDO::getTeamId, paramsVO.getTeamId())
                .inIfPresent(QuestionnaireLibDO::getTeamId, paramsVO.getTeamIds())
                .eqIfPresent(QuestionnaireLibDO::getHospId, paramsVO.getHospId())
                .eqIfPresent(QuestionnaireLibDO::getStatus, paramsVO.getStatus())
                .eqIfPresent(QuestionnaireLibDO::getId, paramsVO.getId())
                .inIfPresent(QuestionnaireLibDO::getId, paramsVO.getIds())
                .likeIfPresent(QuestionnaireLibDO::getName, paramsVO.getKeyword())
                .notIn(paramsVO.getNeTeamIds() != null && paramsVO.getNeTeamIds().size() > 0, QuestionnaireLibDO::getTeamId, paramsVO.getNeTeamIds())
                .orderByDesc(BaseNoLogicDO::getCreateTime);
        return selectPage(new Page<>(paramsVO.getPageNo(), paramsVO.getPageSize()),queryWrapper);

    }

    /**
     * Uses the same filters as getPageByParams, written in a different order that does not change
     * the result, and returns every match without paging.
     */
    default List<QuestionnaireLibDO> listByParams(QuestionnairePageParamVO paramsVO) {
        LambdaQueryWrapperX<QuestionnaireLibDO> queryWrapper = new LambdaQueryWrapperX();
        queryWrapper.eqIfPresent(QuestionnaireLibDO::getType, paramsVO.getType())
                .eqIfPresent(QuestionnaireLibDO::getId, paramsVO.getId())
                .eqIfPresent(QuestionnaireLibDO::getTeamId, paramsVO.getTeamId())
                .eqIfPresent(QuestionnaireLibDO::getHospId, paramsVO.getHospId())
                .eqIfPresent(QuestionnaireLibDO::getStatus, paramsVO.getStatus())
                .likeIfPresent(QuestionnaireLibDO::getName, paramsVO.getKeyword())
                .inIfPresent(QuestionnaireLibDO::getId, paramsVO.getIds())
                .inIfPresent(QuestionnaireLibDO::getTeamId, paramsVO.getTeamIds())
                .notIn(paramsVO.getNeTeamIds() != null && paramsVO.getNeTeamIds().size() > 0,
                        QuestionnaireLibDO::getTeamId, paramsVO.getNeTeamIds())
                .orderByDesc(BaseNoLogicDO::getCreateTime);
        return selectList(queryWrapper);
    }
}
