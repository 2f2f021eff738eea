/*
 * Fetches valid users by user code, splitting long code lists into several queries.
 */
package np.edc.receive.common.dal.mysql;

import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import np.edc.receive.common.dal.dataobject.User;
import np.framework.common.util.data.Common;
import np.framework.mybatis.core.mapper.BaseMapperX;
import np.framework.mybatis.core.query.LambdaQueryWrapperX;

import org.apache.ibatis.annotations.Mapper;

@Mapper
public interface UserMapper extends BaseMapperX<User> {

    /**
     * Keeps only rows whose isValid equals the string "1". Empty input returns an empty list
     * without querying. Codes are queried in chunks of at most 999, so 1000 codes take queries of
     * 999 and 1. Results are appended in chunk order.
     */
    default List<User> list(List<String> codeList) {
        if (Common.isEmpty(codeList)) {
            return Lists.newArrayList();
        }

        List<User> retList = new ArrayList<>();
        Lists.partition(codeList, 999).forEach(p -> {
            List<User> list = selectList(new LambdaQueryWrapperX<User>()
                    .in(User::getUserCode, p)
                    .eq(User::getIsValid, String.valueOf(1)));
            retList.addAll(Common.isEmpty(list) ? Lists.newArrayList() : list);
        });
        return retList;
    }
}
