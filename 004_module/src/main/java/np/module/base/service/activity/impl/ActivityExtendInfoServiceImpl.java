/*
 * Implements the activity extend-info lookups through ActivityExtendInfoMapper, returning either a
 * single record for one activity id or a map keyed by activity id for a batch.
 */
package np.module.base.service.activity.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import jakarta.annotation.Resource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.activity.ActivityExtendInfoDO;
import np.module.base.dal.mysql.activity.ActivityExtendInfoMapper;
import np.module.base.service.activity.ActivityExtendInfoService;

import org.springframework.stereotype.Service;

@Service
public class ActivityExtendInfoServiceImpl extends ServiceImpl<ActivityExtendInfoMapper, ActivityExtendInfoDO> implements ActivityExtendInfoService {

    @Resource
    private ActivityExtendInfoMapper extendInfoMapper;

    @Override
    public ActivityExtendInfoDO getByActivityId(String activityId) {
        // MyBatis selectOne yields null when no row matches the activity id, so callers must
        // handle a missing record.
        return extendInfoMapper.selectOne(new QueryWrapper<ActivityExtendInfoDO>().lambda()
                .eq(ActivityExtendInfoDO::getActivityId, activityId));
    }

    @Override
    public Map<String, ActivityExtendInfoDO> mapInActivityIds(List<String> activityIds) {
        // A null or empty id list returns an immutable empty map without querying the database,
        // which avoids building an empty IN clause.
        if (activityIds == null || activityIds.isEmpty()) {
            return Map.of();
        }
        List<ActivityExtendInfoDO> aeiDOList = extendInfoMapper.selectList(new LambdaQueryWrapper<ActivityExtendInfoDO>()
                .in(ActivityExtendInfoDO::getActivityId, activityIds));
        // keep the first record per activity
        Map<String, ActivityExtendInfoDO> result = new HashMap<>();
        aeiDOList.stream().forEach(aeido -> {
            // When rows share an activity id, the one the query returns first wins. For example,
            // rows A(act1), B(act1) and C(act2) give {act1: A, act2: C}.
            if (!result.containsKey(aeido.getActivityId())) {
                result.put(aeido.getActivityId(), aeido);
            }
        });
        // Ids with no stored record are absent from the map, so a get on them returns null.
        return result;
    }
}
