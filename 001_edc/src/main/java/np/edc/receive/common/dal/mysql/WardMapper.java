/*
 * Ward data access. It covers the highest ward index number, batched lookups of valid wards by
 * code, a lookup by row id, and a department code and name update by ward id.
 */
package np.edc.receive.common.dal.mysql;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import np.edc.receive.common.dal.dataobject.Ward;
import np.framework.common.util.data.Common;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

@Mapper
public interface WardMapper extends BaseMapperX<Ward> {

    /**
     * MAX over an empty table yields SQL NULL, so the boxed Integer can be null and callers must
     * check before unboxing.
     */
    @Select("SELECT MAX(WARD_INDEX_NO) FROM WARDS")
    Integer getMaxId();

    /**
     * Compares isValid with the integer 1, whereas UserMapper compares with the string "1". Codes
     * go in chunks of at most 999 with one IN query each, and empty input skips querying.
     */
    default List<Ward> list(List<String> codeList) {
        if (Common.isEmpty(codeList)) {
            return Lists.newArrayList();
        }

        List<Ward> retList = new ArrayList<>();
        Lists.partition(codeList, 999).forEach(p -> {
            List<Ward> list = selectList(new LambdaQueryWrapperX<Ward>()
                    .in(Ward::getCode, p)
                    .eq(Ward::getIsValid, 1));
            retList.addAll(Common.isEmpty(list) ? Lists.newArrayList() : list);
        });
        return retList;
    }

    /**
     * An empty row id returns null without querying. With several matches the first row returned
     * is used, and no ordering is set.
     */
    default Ward getByRowId(String wardRowId) {
        if (Common.isEmpty(wardRowId)) {
            return null;
        }
        List<Ward> list = selectList(new LambdaQueryWrapperX<Ward>()
                .eq(Ward::getWardRowId, wardRowId));
        return Common.isEmpty(list) ? null : list.get(0);
    }

    void updateDeptInfo(@Param("id") Integer id, @Param("deptCode") String deptCode, @Param("deptName") String deptName);

}
