/*
 * Declares MyBatis-Plus service lookups of ActivityExtendInfoDO records by activity id, either one
 * record or a map for a list of ids.
 */
package np.module.base.service.activity;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.dal.dataobject.activity.ActivityExtendInfoDO;

public interface ActivityExtendInfoService extends IService<ActivityExtendInfoDO> {
    ActivityExtendInfoDO getByActivityId(String activityId);

    Map<String, ActivityExtendInfoDO> mapInActivityIds(List<String> activityIds);
}
