/*
 * Service for a corp's configured run times, stored as hour and minute pairs. It lists them as
 * WarnTime objects, checks a new or edited time for duplicates, and computes the time window
 * handed to the mapper's send task query.
 */
package np.wx.msg.warn.service.impl;

import cn.hutool.core.date.DateUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import np.wx.msg.warn.entity.WarnRunTime;
import np.wx.msg.warn.mapper.WarnRunTimeMapper;
import np.wx.msg.warn.model.param.WarnTime;
import np.wx.msg.warn.service.IWarnRunTimeService;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class WarnRunTimeServiceImpl extends ServiceImpl<WarnRunTimeMapper, WarnRunTime> implements IWarnRunTimeService {

    @Resource
    private WarnRunTimeMapper warnRunTimeMapper;

    @Override
    public List<WarnTime> getList(String corpId) {
        // Rows are mapped to WarnTime keeping only id, hour and minute, in ascending id order.
        List<WarnRunTime> list = list(new QueryWrapper<WarnRunTime>().lambda()
                .eq(WarnRunTime::getCorpId, corpId)
                .orderByAsc(WarnRunTime::getId));
        List<WarnTime> timeList = list.stream().map(warnTime -> {
            WarnTime time = new WarnTime();
            time.setId(warnTime.getId());
            time.setHour(warnTime.getHour());
            time.setMinute(warnTime.getMinute());
            return time;
        }).collect(Collectors.toList());
        return timeList;
    }

    @Override
    public List<String> getSendTask() {
        Calendar instance = Calendar.getInstance();
        // The date string is taken before the shift below, so at 00:01 it still names the current
        // day while the instant passed on is 23:58 of the previous day.
        String currentTimeStr = DateUtil.format(instance.getTime(), "yyyy-MM-dd");
        instance.add(Calendar.MINUTE, -3);
        // Three minutes back with seconds cleared: 10:15:42 becomes 10:12:00, though milliseconds
        // are left as they were.
        instance.set(Calendar.SECOND, 0);
        return warnRunTimeMapper.getSendTask(instance.getTime(), currentTimeStr);
    }

    @Override
    public boolean checkExists(Integer id, String corpId, String hour, String minute) {
        QueryWrapper<WarnRunTime> wrapper = new QueryWrapper<WarnRunTime>();
        LambdaQueryWrapper<WarnRunTime> lambda = wrapper.lambda();
        lambda.eq(WarnRunTime::getCorpId, corpId).eq(WarnRunTime::getHour, hour).eq(WarnRunTime::getMinute, minute);
        // When editing, the row's own id is excluded so it does not count as its own duplicate; a
        // null id checks against all of the corp's rows.
        if (null != id) {
            lambda.ne(WarnRunTime::getId, id);
        }
        return count(lambda) > 0;
    }
}
