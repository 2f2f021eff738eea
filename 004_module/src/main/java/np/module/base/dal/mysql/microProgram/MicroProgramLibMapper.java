/*
 * Pages MicroProgramLibDO records. The optional filters are scene type, a fuzzy name match,
 * service type, an id list and presence of a login URL. For a set of users there is also a
 * visibility rule on their own entries. The page number and size come from the same paramVO that
 * carries the filters.
 */
package np.module.base.dal.mysql.microProgram;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.microProgram.MicroProgramLibDO;
import np.module.system.controller.admin.microProgram.vo.MicroProgramParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 微信小程序场景库 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface MicroProgramLibMapper extends BaseMapper<MicroProgramLibDO> {

    //模糊匹配
    default Page<MicroProgramLibDO> selectPageByParam(MicroProgramParamVO paramVO){
        // selectPage fills this Page with the matching records and returns it, so paging depends
        // on pageNo and pageSize being set.
        Page<MicroProgramLibDO> page=new Page<>(paramVO.getPageNo(),paramVO.getPageSize());
        LambdaQueryWrapperX<MicroProgramLibDO> x=new LambdaQueryWrapperX<MicroProgramLibDO>()
          .eqIfPresent (MicroProgramLibDO::getProgramSceneType, paramVO.getSceneType())
          .likeIfPresent (MicroProgramLibDO::getProgramName, paramVO.getName())
          .eqIfPresent(MicroProgramLibDO::getProgramServiceType,paramVO.getServiceType())
          .inIfPresent(MicroProgramLibDO::getId,paramVO.getIdList());
        // A null or false loginUrlExists adds no condition; only true limits the result to rows
        // with a non-null login URL.
        if(paramVO.getLoginUrlExists()!=null&&paramVO.getLoginUrlExists()){
            x.isNotNull(MicroProgramLibDO::getLoginUrl);
        }
        if(paramVO.getUserIds()!=null&&!paramVO.getUserIds().isEmpty()){
            // This nested group is ANDed with the earlier filters. Rows of service type "1" pass
            // for everyone, and rows of type "0" pass only when created by one of userIds. If
            // serviceType "0" is also given, only type-0 rows by those users remain.
            x.and(o->o.eq(MicroProgramLibDO::getProgramServiceType, "1")
              .or(o1->o1.in(MicroProgramLibDO::getCreator, paramVO.getUserIds()).eq(MicroProgramLibDO::getProgramServiceType, "0")));
            // Both returns run the same query; they differ only in whether the user condition was
            // added.
            return selectPage(page,x);
        }
        return selectPage(page,x);
       
    }
}
