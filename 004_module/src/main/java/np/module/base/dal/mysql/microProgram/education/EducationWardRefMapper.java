/*
 * Reads EducationWardRefDO rows linking teams to ward codes, filtered by team id, a single ward
 * code or a list of codes. The list method returns every match, and the single-row method returns
 * the most recently updated match.
 */
package np.module.base.dal.mysql.microProgram.education;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.microProgram.education.EducationWardRefDO;
import np.module.system.controller.admin.microProgram.education.vo.EducationWardRefVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 宣教知识-病区关系表 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface EducationWardRefMapper extends BaseMapper<EducationWardRefDO> {

    /**
     * wardCode and wardCodes are ANDed, so giving both narrows the result to that one code, and
     * only when it is also in the list.
     */
    default List<EducationWardRefDO> listByParam(EducationWardRefVO refVO){
        return selectList(new LambdaQueryWrapperX<EducationWardRefDO>()
                .eqIfPresent(EducationWardRefDO::getTeamId, refVO.getTeamId())
                .eqIfPresent(EducationWardRefDO::getWardCode,refVO.getWardCode())
                .inIfPresent(EducationWardRefDO::getWardCode,refVO.getWardCodes()));
    }

    /**
     * Sorting by update time, newest first, before limit 1 returns the latest matching row. It
     * also keeps selectOne from raising an error when several rows match.
     */
    default EducationWardRefDO getOneByParam(EducationWardRefVO refVO){
        return selectOne(new LambdaQueryWrapperX<EducationWardRefDO>()
          .eqIfPresent(EducationWardRefDO::getTeamId, refVO.getTeamId())
          .eqIfPresent(EducationWardRefDO::getWardCode,refVO.getWardCode())
          .inIfPresent(EducationWardRefDO::getWardCode,refVO.getWardCodes())
          .orderByDesc(EducationWardRefDO::getUpdateTime)
          .last("limit 1")
        );
    }
}
