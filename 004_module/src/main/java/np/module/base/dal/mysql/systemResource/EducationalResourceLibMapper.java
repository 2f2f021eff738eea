/*
 * Lists or pages educational resource records filtered by type, title text and department text,
 * with the most recently updated first. Both methods build the same conditions from an
 * EducationalResourceParamVO, so a filter added to one must be added to the other for the full
 * list and its pages to agree.
 */
package np.module.base.dal.mysql.systemResource;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.systemResource.EducationalResourceLibDO;
import np.module.system.controller.admin.systemResource.vo.EducationalResourceParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 教育资源库 Mapper
 *
 */
@Mapper
public interface EducationalResourceLibMapper extends BaseMapper<EducationalResourceLibDO> {


    default List<EducationalResourceLibDO> listByParam(EducationalResourceParamVO paramVO) {
        LambdaQueryWrapperX<EducationalResourceLibDO> queryWrapper = new LambdaQueryWrapperX<>();
        queryWrapper.eqIfPresent(EducationalResourceLibDO::getType,paramVO.getType())
                .likeIfPresent(EducationalResourceLibDO::getTitle,paramVO.getTitle())
                .likeIfPresent(EducationalResourceLibDO::getDepartment,paramVO.getDepartment())
                .orderByDesc(EducationalResourceLibDO::getUpdateTime);
        return selectList(queryWrapper);
    }

    default Page<EducationalResourceLibDO> getPageByParam(EducationalResourceParamVO paramVO) {
        LambdaQueryWrapperX<EducationalResourceLibDO> queryWrapper = new LambdaQueryWrapperX<>();
        queryWrapper.eqIfPresent(EducationalResourceLibDO::getType,paramVO.getType())
                .likeIfPresent(EducationalResourceLibDO::getTitle,paramVO.getTitle())
                .likeIfPresent(EducationalResourceLibDO::getDepartment,paramVO.getDepartment())
                .orderByDesc(EducationalResourceLibDO::getUpdateTime);
        // The page comes from pageNo and pageSize under the same ordering, so pageNo 2 with
        // pageSize 10 asks MyBatis-Plus for rows 11 to 20 and the total count.
        return selectPage(new Page<>(paramVO.getPageNo(),paramVO.getPageSize()),queryWrapper);
    }
}
