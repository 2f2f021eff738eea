/*
 * Drives a warn record through three steps, each paired with a row in the shared work list.
 * appoint hands the record to a handler and sets WAIT, deal stores the handler's result and sets
 * WATCH, and watch sets FINISH. Each step closes the work item the previous step left open, found
 * by its order value (-1, -2, -3). The first two steps also create the next item and send a notice
 * through WxService, while the remaining methods are plain lookups and a count.
 */
package np.wx.msg.warn.service.impl;

import cn.hutool.core.util.ArrayUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import javax.annotation.Resource;

import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.msg.warn.entity.WarnDeal;
import np.wx.msg.warn.enums.DealStatusEnum;
import np.wx.msg.warn.mapper.WarnDealMapper;
import np.wx.msg.warn.model.DealFile;
import np.wx.msg.warn.service.IWarnDealService;
import np.wx.msg.work.entity.UserWork;
import np.wx.msg.work.enums.WorkEventStatusEnum;
import np.wx.msg.work.enums.WorkStatusEnum;
import np.wx.msg.work.enums.WorkTypeEnum;
import np.wx.msg.work.service.IWorkService;
import np.wx.service.common.Wx.WxService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 服务实现类
 * </p>
 *
 */
@Service
public class WarnDealServiceImpl extends ServiceImpl<WarnDealMapper, WarnDeal> implements IWarnDealService {

    private static final Logger log = LoggerFactory.getLogger(WarnDealServiceImpl.class);

    @Resource
    private IWorkService workService;

    /**
     * Base of the link put in notices; the record id and a type parameter are appended to it
     * directly.
     */
    @Value("${qrcode.url}")
    private String host;

    @Resource
    private WxService wxService;

    @Resource
    private ICorpInfoService corpInfoService;

    @Override
    public boolean existMsg(String msgId, String corpId) {
        return count(new QueryWrapper<WarnDeal>().lambda()
                .eq(WarnDeal::getMsgId, msgId)
                .eq(WarnDeal::getCorpId, corpId)) > 0;
    }

    @Override
    public WarnDeal getByTaskId(Integer taskId) {
        return getOne(new QueryWrapper<WarnDeal>().lambda()
                .eq(WarnDeal::getTaskId, taskId));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void appoint(String userId, Integer id, String advide) {
        WarnDeal warnDeal = getById(id);
        // The advice user is recorded as the updater here and is also the fromUser and createBy of
        // the new work item.
        warnDeal.setLastUpdateBy(warnDeal.getAdviceUser());
        warnDeal.setDealUser(userId);
        warnDeal.setAdvice(advide);
        warnDeal.setStatus(DealStatusEnum.WAIT);
        updateById(warnDeal);

        UserWork userWork = new UserWork();
        userWork.setUserId(userId);
        userWork.setWorkType(WorkTypeEnum.WARN);
        userWork.setCorpId(warnDeal.getCorpId());
        userWork.setReferId(warnDeal.getId());
        // Order -2 marks the handler's item; deal looks it up by this value and the handler id to
        // close it.
        userWork.setOrders(-2);
        userWork.setStatus(WorkStatusEnum.WAIT);
        userWork.setEventStatus(WorkEventStatusEnum.WAIT);
        userWork.setFromUser(warnDeal.getAdviceUser());
        userWork.setCreator(warnDeal.getSenderId());
        userWork.setCreateBy(warnDeal.getAdviceUser());
        workService.save(userWork);

        // Closes the earlier order -1 item held by the advice user, if there is one; when none
        // exists this step is skipped.
        UserWork work = workService.getByParam(WorkTypeEnum.WARN, warnDeal.getId(), -1, warnDeal.getAdviceUser());
        if (null != work) {
            work.setStatus(WorkStatusEnum.FINISH);
            work.setLastUpdateBy(work.getUserId());
            workService.updateById(work);
        }

        // For record id 42 the link is the host followed by 42&type=WARN; because the method rolls
        // back on any exception, a failed notice also undoes the updates above.
        String url = host + userWork.getReferId() + "&type=WARN";
        String content = "您有一条新的预警待处理，<a href='" + url + "'>查看</a>";
        CorpInfo corp = corpInfoService.getByCorpId(userWork.getCorpId());
        wxService.sendNotice(userWork.getCorpId(), corp.getAgentId(), userId, content);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void deal(String callback, Integer id, List<DealFile> files) {
        WarnDeal warnDeal = getById(id);
        // A record already in WATCH has been dealt with, so a repeated call logs and returns
        // without creating a second order -3 item or notice.
        if (DealStatusEnum.WATCH.equals(warnDeal.getStatus())) {
            log.info("已处理，重复点击。{}", warnDeal.getId());
            return;
        }
        warnDeal.setCallback(callback);
        warnDeal.setLastUpdateBy(warnDeal.getDealUser());
        // Only the file URLs are kept, comma-joined: two files with URLs a and b give the string
        // a,b.
        warnDeal.setFiles(ArrayUtil.join(files.stream().map(DealFile::getUrl).toArray(), ","));
        warnDeal.setStatus(DealStatusEnum.WATCH);
        updateById(warnDeal);

        // Closes the order -2 item that appoint created for the handler.
        UserWork work = workService.getByParam(WorkTypeEnum.WARN, warnDeal.getId(), -2, warnDeal.getDealUser());
        if (null != work) {
            work.setStatus(WorkStatusEnum.FINISH);
            work.setLastUpdateBy(work.getUserId());
            workService.updateById(work);
        }

        // The new order -3 item goes back to the advice user with event status WATCH, and watch
        // later closes it.
        UserWork userWork = new UserWork();
        userWork.setUserId(warnDeal.getAdviceUser());
        userWork.setWorkType(WorkTypeEnum.WARN);
        userWork.setCorpId(warnDeal.getCorpId());
        userWork.setReferId(warnDeal.getId());
        userWork.setOrders(-3);
        userWork.setStatus(WorkStatusEnum.WAIT);
        userWork.setEventStatus(WorkEventStatusEnum.WATCH);
        userWork.setFromUser(warnDeal.getDealUser());
        userWork.setCreator(warnDeal.getSenderId());
        userWork.setCreateBy(warnDeal.getAdviceUser());
        workService.save(userWork);

        String url = host + userWork.getReferId() + "&type=WARN";
        String content = "预警已处理完成，<a href='" + url + "'>查看</a>";
        CorpInfo corp = corpInfoService.getByCorpId(userWork.getCorpId());
        wxService.sendNotice(userWork.getCorpId(), corp.getAgentId(), userWork.getUserId(), content);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void watch(Integer id) {
        WarnDeal warnDeal = getById(id);
        warnDeal.setLastUpdateBy(warnDeal.getDealUser());
        warnDeal.setStatus(DealStatusEnum.FINISH);
        updateById(warnDeal);

        // Finds the order -3 item that deal created for the advice user and marks it finished,
        // ending the chain.
        UserWork work = workService.getByParam(WorkTypeEnum.WARN, warnDeal.getId(), -3, warnDeal.getAdviceUser());
        work.setStatus(WorkStatusEnum.FINISH);
        workService.updateById(work);
    }

    @Override
    public Long countNum(String id) {
        // Counts distinct msg_id values for the corp, so several records for one message count
        // once; getObj reads the first column of the single result row.
        return getObj(new QueryWrapper<WarnDeal>().select("COUNT(DISTINCT msg_id)").lambda().eq(WarnDeal::getCorpId, id), o -> (Long) o);
    }
}
