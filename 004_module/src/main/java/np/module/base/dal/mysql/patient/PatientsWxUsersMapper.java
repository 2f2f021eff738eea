/*
 * Looks up patient WeChat user rows through MyBatis-Plus wrappers, by union id as a list or a
 * grouped map, and lists or pages them filtered by WeChat user id, row id and keyword. Each method
 * builds one wrapper and passes it to the base mapper's selectList or selectPage.
 */
package np.module.base.dal.mysql.patient;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import jodd.util.StringUtil;

import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;
import np.module.base.dal.dataobject.patient.PatientsWxUsersDO;
import np.module.system.controller.admin.patient.vo.PatientWxUsersParamVO;

import org.apache.ibatis.annotations.Mapper;

/**
 * 患者微信用户表 Mapper 接口
 *
 */
@Mapper
public interface PatientsWxUsersMapper extends BaseMapperX<PatientsWxUsersDO> {

    /**
     * Rows sharing a union id land in one list, so two rows with union id U give one entry mapping
     * U to both rows.
     */
    default Map<String, List<PatientsWxUsersDO>> getMapByUidIn(List<String> idsList) {
        // Null or empty input returns an empty map without running a query.
        if (idsList == null || idsList.isEmpty()) {
            return new HashMap<>();
        }
        return getListByUidIn(idsList).stream()
                .collect(Collectors.groupingBy(PatientsWxUsersDO::getUnionId));
    }


    default List<PatientsWxUsersDO> getListByUidIn(List<String> idsList) {
        return selectList(new LambdaQueryWrapperX<PatientsWxUsersDO>().inIfPresent(PatientsWxUsersDO::getUnionId, idsList));
    }

    default List<PatientsWxUsersDO> listByParam(PatientWxUsersParamVO paramVO) {
        return selectList(new LambdaQueryWrapperX<PatientsWxUsersDO>()
                .inIfPresent(PatientsWxUsersDO::getWxUserId, paramVO.getWechatIdList())
                .orderByDesc(PatientsWxUsersDO::getCreateTime));
    }

    default Page<PatientsWxUsersDO> pageByParam(PatientWxUsersParamVO paramVO) {
        LambdaQueryWrapperX<PatientsWxUsersDO> wrapper = new LambdaQueryWrapperX<>();
        wrapper.inIfPresent(PatientsWxUsersDO::getWxUserId, paramVO.getWechatIdList())
                .inIfPresent(PatientsWxUsersDO::getId, paramVO.getIdList());
        if (StringUtil.isNotEmpty(paramVO.getKeywords())) {
            // Nesting the OR inside and(...) parenthesizes it, so a name or real-name match cannot
            // bypass the id filters above.
            wrapper.and(wr -> wr.like(PatientsWxUsersDO::getName, paramVO.getKeywords())
                    .or()
                    .like(PatientsWxUsersDO::getRealName, paramVO.getKeywords()));
        }
        wrapper.orderByDesc(PatientsWxUsersDO::getUpdateTime);
        // Page number and size come straight from the parameter object, with the most recently
        // updated rows first.
        return selectPage(new Page<>(paramVO.getPageNo(), paramVO.getPageSize()), wrapper);
    }
}
