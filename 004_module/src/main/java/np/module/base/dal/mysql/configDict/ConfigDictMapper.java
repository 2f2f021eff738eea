/*
 * Reads and updates configuration dictionary rows: selectByParam turns a request object into a
 * filtered, ordered list query, and updateValue rewrites the value of rows by code.
 */
package np.module.base.dal.mysql.configDict;

import java.util.List;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.controller.admin.configDict.vo.ConfigDictReqVO;
import np.module.base.dal.dataobject.configDict.ConfigDictDO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 配置字典 Mapper
 *
 */
@Mapper
public interface ConfigDictMapper extends BaseMapperX<ConfigDictDO> {

    /**
     * Depth and code are matched exactly and name with like, and code and module can also be
     * matched against lists on the same wrapper.
     */
    default List<ConfigDictDO> selectByParam(ConfigDictReqVO reqVO){
        LambdaQueryWrapperX<ConfigDictDO> objectLambdaQueryWrapperX = new LambdaQueryWrapperX<>();
        objectLambdaQueryWrapperX
                .eqIfPresent(ConfigDictDO::getDepth, reqVO.getDepth())
                .likeIfPresent(ConfigDictDO::getName, reqVO.getName())
                .eqIfPresent(ConfigDictDO::getCode, reqVO.getCode())
                .inIfPresent(ConfigDictDO::getCode, reqVO.getCodeList())
                .eqIfPresent(ConfigDictDO::getModule, reqVO.getModule())
                .inIfPresent(ConfigDictDO::getModule,reqVO.getModuleList());

        // Only a sortFlag of exactly 1 orders by module and then sort; null or any other value,
        // such as 0, orders by sort alone.
        if(reqVO.getSortFlag() != null && reqVO.getSortFlag() == 1) {
            objectLambdaQueryWrapperX.orderByAsc(ConfigDictDO::getModule,ConfigDictDO::getSort);
        }else {
            objectLambdaQueryWrapperX.orderByAsc(ConfigDictDO::getSort);
        }
        return selectList(objectLambdaQueryWrapperX);
    }


    default int updateValue(String code, String value) {
        // The entity carries only value, and the condition is code equality, so every row sharing
        // that code gets the new value; the int comes back from update.
        return update(new ConfigDictDO().setValue(value), new LambdaQueryWrapperX<ConfigDictDO>().eq(ConfigDictDO::getCode, code));
    }

}
