/*
 * Manages warn task configurations and the monitored-target rows kept by IWarnTaskUserService.
 * save either updates an existing task of the caller's corp or creates an enabled one, then
 * replaces its target rows from the param's spies. delete removes a task and its rows, and page
 * and listByUserId are corp-scoped queries.
 */
package np.wx.msg.warn.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import np.wx.core.exception.BusinessException;
import np.wx.msg.warn.entity.WarnTask;
import np.wx.msg.warn.entity.WarnTaskUser;
import np.wx.msg.warn.enums.StatusEnum;
import np.wx.msg.warn.mapper.WarnTaskMapper;
import np.wx.msg.warn.model.param.ConfigPageParam;
import np.wx.msg.warn.model.param.ConfigSetParam;
import np.wx.msg.warn.model.param.SpyDetail;
import np.wx.msg.warn.service.IWarnTaskService;
import np.wx.msg.warn.service.IWarnTaskUserService;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class WarnTaskServiceImpl extends ServiceImpl<WarnTaskMapper, WarnTask> implements IWarnTaskService {

    @Resource
    private IWarnTaskUserService warnTaskUserService;

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(ConfigSetParam param, String corpId, String userId) {
        Integer id = param.getId();
        // An id means edit: the task must exist and belong to this corp, otherwise it is reported
        // as missing, so a task of another corp cannot be changed.
        if (null != param.getId()) {
            WarnTask warnTask = getById(param.getId());
            if (null != warnTask && corpId.equals(warnTask.getCorpId())) {
                warnTask.setUserId(param.getUserId());
                warnTask.setLastUpdateBy(userId);
                updateById(warnTask);
            } else {
                throw new BusinessException("预警不存在");
            }

            // All old target rows are dropped before the new ones are inserted; the transaction
            // keeps the removal from sticking if the insert fails.
            warnTaskUserService.removeByTask(param.getId());
        } else {
            WarnTask task = new WarnTask();
            task.setUserId(param.getUserId());
            task.setStatus(StatusEnum.ENABLE);
            task.setCorpId(corpId);
            task.setCreateBy(userId);
            save(task);
            // The generated id is read back from the saved entity so the target rows can refer to
            // it.
            id = task.getId();
        }

        List<WarnTaskUser> taskUserList = new ArrayList<>();
        // With no spies nothing is inserted, which for an edit leaves the task with no target
        // rows.
        if (!param.getSpies().isEmpty()) {
            for (SpyDetail spy : param.getSpies()) {
                WarnTaskUser warnTaskUser = new WarnTaskUser();
                warnTaskUser.setTaskId(id);
                warnTaskUser.setSpyId(spy.getSpyId());
                warnTaskUser.setSpyType(spy.getSpyType());
                warnTaskUser.setCorpId(corpId);
                warnTaskUser.setCreateBy(userId);
                taskUserList.add(warnTaskUser);
            }
            warnTaskUserService.saveBatch(taskUserList);
        }
    }

    @Override
    public IPage<WarnTask> page(ConfigPageParam param, String corpId) {
        // Only ENABLE tasks of the corp are listed, lowest id first, with paging taken from the
        // param.
        LambdaQueryWrapper<WarnTask> query = new QueryWrapper<WarnTask>().lambda()
                .eq(WarnTask::getCorpId, corpId)
                .eq(WarnTask::getStatus, StatusEnum.ENABLE)
                .orderByAsc(WarnTask::getId);
        return page(param.getPage(), query);
    }

    @Override
    public void delete(Integer id, String corpId) {
        WarnTask warnTask = getById(id);
        // A missing id and a task of another corp both give the same error.
        if (null != warnTask && corpId.equals(warnTask.getCorpId())) {
            removeById(id);
            warnTaskUserService.removeByTask(id);
        } else {
            throw new BusinessException("预警配置不存在");
        }
    }

    @Override
    public List<WarnTask> listByUserId(String userId, String corpId) {
        return list(new QueryWrapper<WarnTask>().lambda().eq(WarnTask::getCorpId, corpId)
                .eq(WarnTask::getUserId, userId));
    }
}
