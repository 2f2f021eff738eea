/*
 * Queries course packets for paged and unpaged listings from the same request object. Both methods
 * build an identical condition chain: name match, team, hospital and status filters, included team
 * and id sets, an optional excluded team set, and newest-first ordering by creation time. They
 * differ only in whether selectPage or selectList runs it.
 */
package np.module.base.dal.mysql.material;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.List;

import jodd.util.StringUtil;

import np.framework.mybatis.core.dataobject.BaseNoLogicDO;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.material.CoursePacketDO;
import np.module.system.controller.admin.material.vo.CoursePacketParamVO;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface CoursePacketMapper extends BaseMapper<CoursePacketDO> {

    default Page<CoursePacketDO> pageByParam(CoursePacketParamVO coursePacketParamVO) {

        // When the request carries an empty status, the conditional eq pins status to the literal
        // "1", so callers that leave status blank never see rows with other statuses.
        LambdaQueryWrapperX<CoursePacketDO> lambdaQueryWrapperX = new LambdaQueryWrapperX<CoursePacketDO>()
                .likeIfPresent(CoursePacketDO::getPacketName, coursePacketParamVO.getPacketName())
                .eqIfPresent(CoursePacketDO::getTeamId, coursePacketParamVO.getTeamId())
                .eqIfPresent(CoursePacketDO::getHospId, coursePacketParamVO.getHospId())
                .eqIfPresent(CoursePacketDO::getStatus, coursePacketParamVO.getStatus())
                .eq(StringUtil.isEmpty(coursePacketParamVO.getStatus()),CoursePacketDO::getStatus,"1")
                .inIfPresent(CoursePacketDO::getTeamId, coursePacketParamVO.getTeamIdList())
                .inIfPresent(CoursePacketDO::getId, coursePacketParamVO.getIdList());
        // The null and size check keeps an absent or empty exclusion list from adding a NOT IN
        // condition.
        if(coursePacketParamVO.getNeTeamIdList() !=null && coursePacketParamVO.getNeTeamIdList().size() > 0){
            lambdaQueryWrapperX.notIn(CoursePacketDO::getTeamId, coursePacketParamVO.getNeTeamIdList());
        }
        lambdaQueryWrapperX.orderByDesc(BaseNoLogicDO::getCreateTime);
        // pageNo becomes the page's current index and pageSize its size; the wrapper is passed as
        // built, so any change to the filters here must be mirrored in getListByParam.
        return selectPage(new Page<>(coursePacketParamVO.getPageNo(), coursePacketParamVO.getPageSize()), lambdaQueryWrapperX);

    }

    /**
     * Same filters and ordering as pageByParam, but returns every matching row with no page limit.
     */
    default List<CoursePacketDO> getListByParam(CoursePacketParamVO coursePacketParamVO) {
        LambdaQueryWrapperX<CoursePacketDO> lambdaQueryWrapperX = new LambdaQueryWrapperX<>();
        lambdaQueryWrapperX
                .likeIfPresent(CoursePacketDO::getPacketName, coursePacketParamVO.getPacketName())
                .eqIfPresent(CoursePacketDO::getTeamId, coursePacketParamVO.getTeamId())
                .eqIfPresent(CoursePacketDO::getHospId, coursePacketParamVO.getHospId())
                .eqIfPresent(CoursePacketDO::getStatus, coursePacketParamVO.getStatus())
                .eq(StringUtil.isEmpty(coursePacketParamVO.getStatus()),CoursePacketDO::getStatus,"1")
                .inIfPresent(CoursePacketDO::getTeamId, coursePacketParamVO.getTeamIdList())
                .inIfPresent(CoursePacketDO::getId, coursePacketParamVO.getIdList());
        if(coursePacketParamVO.getNeTeamIdList() !=null && coursePacketParamVO.getNeTeamIdList().size() > 0){
            lambdaQueryWrapperX.notIn(CoursePacketDO::getTeamId, coursePacketParamVO.getNeTeamIdList());
        }
        lambdaQueryWrapperX.orderByDesc(BaseNoLogicDO::getCreateTime);
        return selectList(lambdaQueryWrapperX);
    }

}
