/*
 * Service over the rows linking a warn task to what it monitors, each row carrying a spy type and
 * a spy id. Tasks are found by type: DEPART and ALL rows by corp alone, and USER rows by corp and
 * spy id. getByTaskId turns a task's rows back into the SpyDetail shape that
 * WarnTaskServiceImpl.save consumes.
 */
package np.wx.msg.warn.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;
import java.util.stream.Collectors;

import np.wx.msg.warn.entity.WarnTaskUser;
import np.wx.msg.warn.enums.SpyTypeEnum;
import np.wx.msg.warn.mapper.WarnTaskUserMapper;
import np.wx.msg.warn.model.param.SpyDetail;
import np.wx.msg.warn.service.IWarnTaskUserService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class WarnTaskUserServiceImpl extends ServiceImpl<WarnTaskUserMapper, WarnTaskUser> implements IWarnTaskUserService {

    @Override
    public void removeByTask(Integer taskId) {
        // Deletes every row of the task; an id with no rows deletes nothing.
        remove(new QueryWrapper<WarnTaskUser>().lambda().eq(WarnTaskUser::getTaskId, taskId));
    }

    @Override
    public List<Integer> getByDepartment(String corpId) {
        // Spy id is not filtered, so this returns the task ids of all department rows in the corp.
        List<WarnTaskUser> list = list(new QueryWrapper<WarnTaskUser>().lambda().eq(WarnTaskUser::getCorpId, corpId)
                .eq(WarnTaskUser::getSpyType, SpyTypeEnum.DEPART));
        // Ids are not deduplicated: a task with two department rows appears twice, for example [5,
        // 5].
        return list.stream().map(WarnTaskUser::getTaskId).collect(Collectors.toList());
    }

    @Override
    public List<Integer> getByUserId(String userId, String corpId) {
        List<WarnTaskUser> list = list(new QueryWrapper<WarnTaskUser>().lambda().eq(WarnTaskUser::getCorpId, corpId)
                .eq(WarnTaskUser::getSpyId, userId)
                .eq(WarnTaskUser::getSpyType, SpyTypeEnum.USER));
        return list.stream().map(WarnTaskUser::getTaskId).collect(Collectors.toList());
    }

    @Override
    public List<Integer> getByCorp(String corpId) {
        List<WarnTaskUser> list = list(new QueryWrapper<WarnTaskUser>().lambda().eq(WarnTaskUser::getCorpId, corpId)
                .eq(WarnTaskUser::getSpyType, SpyTypeEnum.ALL));
        return list.stream().map(WarnTaskUser::getTaskId).collect(Collectors.toList());
    }

    @Override
    public List<SpyDetail> getByTaskId(Integer taskId) {
        List<WarnTaskUser> list = list(new QueryWrapper<WarnTaskUser>().lambda().eq(WarnTaskUser::getTaskId, taskId)
                .orderByAsc(WarnTaskUser::getId));
        // Only spy type and spy id are copied, in ascending row id order.
        return list.stream().map(warnTaskUser -> {
            SpyDetail spyDetail = new SpyDetail();
            spyDetail.setSpyType(warnTaskUser.getSpyType());
            spyDetail.setSpyId(warnTaskUser.getSpyId());
            return spyDetail;
        }).collect(Collectors.toList());
    }
}
