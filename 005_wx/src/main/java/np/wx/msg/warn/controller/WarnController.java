/*
 * Serves the warning module's HTTP endpoints under /msg/warn. It covers run times per corp (set,
 * delete, list), warning task configurations (set, page, delete, detail) and a read-only view of
 * one warning deal record. Most lookups by id are scoped to the caller: run times and task configs
 * by comparing the record's corpId with the logged-in user's corp, and deal records by requiring
 * the caller to be the deal user or advice user. A failed check returns an error result rather
 * than throwing. The detail endpoint combines data from the deal, attachment, external user and
 * file services into one result.
 */
package np.wx.msg.warn.controller;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.validation.Valid;

import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.core.model.result.ExternalUserBean;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.file.entity.CosFile;
import np.wx.msg.file.service.ICosFileService;
import np.wx.msg.message.model.result.AttachmentResult;
import np.wx.msg.message.model.result.MessageContentResult;
import np.wx.msg.warn.entity.WarnDeal;
import np.wx.msg.warn.entity.WarnDealAttachment;
import np.wx.msg.warn.entity.WarnRunTime;
import np.wx.msg.warn.entity.WarnTask;
import np.wx.msg.warn.enums.DealStatusEnum;
import np.wx.msg.warn.model.DealFile;
import np.wx.msg.warn.model.param.ConfigPageParam;
import np.wx.msg.warn.model.param.ConfigSetParam;
import np.wx.msg.warn.model.param.WarnTime;
import np.wx.msg.warn.model.result.ConfigDetailResult;
import np.wx.msg.warn.model.result.WarnDetailResult;
import np.wx.msg.warn.service.IWarnDealAttachmentService;
import np.wx.msg.warn.service.IWarnDealExternalUserService;
import np.wx.msg.warn.service.IWarnDealService;
import np.wx.msg.warn.service.IWarnRunTimeService;
import np.wx.msg.warn.service.IWarnTaskService;
import np.wx.msg.warn.service.IWarnTaskUserService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 说明：预警controller
 */
@RestController
@RequestMapping(value = "/msg/warn")
public class WarnController extends BaseController {

    @Resource
    private IWarnTaskService warnTaskService;
    @Resource
    private IWarnRunTimeService warnRunTimeService;
    @Resource
    private IWarnDealService warnDealService;
    @Resource
    private IWarnDealAttachmentService dealAttachmentService;
    @Resource
    private IWarnDealExternalUserService externalUserService;
    @Resource
    private IWarnTaskUserService taskUserService;
    @Resource
    private ICosFileService cosFileService;

    /**
     * 功能描述:设置预警时间
     */
    @PostMapping(value = "/warnTime/set")
    public R<String> setWarnTime(@Valid @RequestBody WarnTime param) {
        // The duplicate-time check runs first, so a clash on hour and minute within the caller's
        // corp is reported before the id given for an edit is verified.
        if (warnRunTimeService.checkExists(param.getId(), getLoginUser().getCorpId(),
                        param.getHour(), param.getMinute())) {
            return R.error("已存在相同时间");
        }
        // A non-null id means edit: the stored row is loaded and only its hour, minute and updater
        // change, and a run time belonging to another corp is rejected as if it did not exist.
        if (null != param.getId()) {
            WarnRunTime byId = warnRunTimeService.getById(param.getId());
            if (null == byId || !(getLoginUser().getCorpId()).equals(byId.getCorpId())) {
                return R.error("预警不存在");
            }
            byId.setHour(param.getHour());
            byId.setMinute(param.getMinute());
            byId.setLastUpdateBy(getLoginUserId());
            warnRunTimeService.updateById(byId);
        } else {
            // New rows take their corpId from the logged-in user, not from the request, and record
            // the caller as creator.
            WarnRunTime warnRunTime = new WarnRunTime();
            warnRunTime.setId(param.getId());
            warnRunTime.setHour(param.getHour());
            warnRunTime.setCorpId(getLoginUser().getCorpId());
            warnRunTime.setMinute(param.getMinute());
            warnRunTime.setCreateBy(getLoginUserId());
            warnRunTimeService.save(warnRunTime);
        }
        return R.ok();
    }

    /**
     * 功能描述:删除预警时间
     */
    @GetMapping(value = "/warnTime/delete")
    public R<String> delWarnTime(@RequestParam(value = "id") Integer id) {
        WarnRunTime byId = warnRunTimeService.getById(id);
        if (null == byId || !(getLoginUser().getCorpId()).equals(byId.getCorpId())) {
            return R.error("预警不存在");
        }
        warnRunTimeService.removeById(id);
        return R.ok();
    }

    /**
     * 功能描述:设置预警信息
     */
    @PostMapping(value = "/config/set")
    public R<Integer> setConfig(@Valid @RequestBody ConfigSetParam param) {
        // Only creations are checked for duplicates: when the same userId already has a task in
        // this corp, the call answers code 301 carrying the first existing task's id, and nothing
        // is saved.
        if (null == param.getId()) {
            List<WarnTask> warnTasks =
                            warnTaskService.listByUserId(param.getUserId(), getLoginUser().getCorpId());
            if (!warnTasks.isEmpty()) {
                return R.ok(301, "已存在相同预警人员", warnTasks.get(0).getId());
            }
        }
        // Updates (id present) skip the duplicate check and go straight to the service with the
        // caller's corp and user id.
        warnTaskService.save(param, getLoginUser().getCorpId(), getLoginUserId());
        return R.ok(null);
    }

    /**
     * 功能描述:查询预警设置
     */
    @PostMapping(value = "/config/page")
    public R<IPage<WarnTask>> page(@RequestBody ConfigPageParam param) {
        return R.ok(warnTaskService.page(param, getLoginUser().getCorpId()));
    }

    /**
     * 功能描述:删除
     */
    @GetMapping(value = "/config/delete")
    public R<String> configDelete(@RequestParam(value = "id") Integer id) {
        // Unlike the other deletes, no lookup happens here; the caller's corpId is passed to the
        // service with the id, and the endpoint answers success once that call returns.
        warnTaskService.delete(id, getLoginUser().getCorpId());
        return R.ok();
    }

    /**
     * 功能描述:配置信息
     */
    @GetMapping(value = "/config/detail")
    public R<ConfigDetailResult> configDetail(@RequestParam(value = "id") Integer id) {
        WarnTask warnTask = warnTaskService.getById(id);
        if (null == warnTask || !(getLoginUser().getCorpId()).equals(warnTask.getCorpId())) {
            return R.error("预警配置不存在");
        }
        ConfigDetailResult result = new ConfigDetailResult();
        result.setId(warnTask.getId());
        result.setUserId(warnTask.getUserId());
        // The spies list comes from the task user service, keyed by the same task id.
        result.setSpies(taskUserService.getByTaskId(id));
        return R.ok(result);
    }

    /**
     * 功能描述:预警时间列表
     */
    @GetMapping(value = "/warnTime/list")
    public R<List<WarnTime>> warnTimeList() {
        String corpId = getLoginUser().getCorpId();
        return R.ok(warnRunTimeService.getList(corpId));
    }

    /**
     * 功能描述:详情
     */
    @GetMapping(value = "/detail")
    public R<WarnDetailResult> detail(@RequestParam(value = "id") Integer id) {
        WarnDeal byId = warnDealService.getById(id);
        // Access here is by participant, not corp: the caller must be either the deal user or the
        // advice user on the record.
        if (null == byId || (!getLoginUserId().equals(byId.getDealUser()) && !getLoginUserId()
                        .equals(byId.getAdviceUser()))) {
            return R.error("预警信息不存在");
        }
        WarnDetailResult result = new WarnDetailResult();
        result.setId(byId.getId());
        result.setAdvice(byId.getAdvice());
        result.setStatus(byId.getStatus());
        List<WarnDealAttachment> list = dealAttachmentService.listByWarn(byId.getId());
        result.setContent(byId.getContent());
        result.setCallback(byId.getCallback());
        result.setSendTime(byId.getSendTime());
        result.setAttachments(
                        list.stream().map(m -> {
                            AttachmentResult attachmentResult = new AttachmentResult();
                            attachmentResult.setMessageContent(
                                            JSON.parseObject(m.getMessageContent(), MessageContentResult.class)
                            );
                            attachmentResult.setMessageType(m.getMsgType());
                            return attachmentResult;
                        }).collect(Collectors.toList())
        );
        // External contacts are fetched twice for the same warning id, once filtered to individual
        // users and once to groups, each mapped to a name and id pair.
        result.setExternalUserIds(
                        externalUserService.getByWarn(id, UserTypeEnum.USER)
                                        .stream().map(m -> {
                                    ExternalUserBean bean = new ExternalUserBean();
                                    bean.setName(m.getExternalName());
                                    bean.setId(m.getExternalUserid());
                                    return bean;
                                }).collect(Collectors.toList())
        );
        result.setExternalGroupIds(
                        externalUserService.getByWarn(id, UserTypeEnum.GROUP)
                                        .stream().map(m -> {
                                    ExternalUserBean bean = new ExternalUserBean();
                                    bean.setName(m.getExternalName());
                                    bean.setId(m.getExternalUserid());
                                    return bean;
                                }).collect(Collectors.toList())
        );
        List<DealFile> dealFiles = new ArrayList<>();
        // files holds comma-separated URLs; for example "u1,u2" leads to two lookups by URL and
        // two DealFile entries in that order, while a null or empty string leaves the list empty.
        if (StringUtils.isNotEmpty(byId.getFiles())) {
            String[] split = byId.getFiles().split(",");
            for (String s : split) {
                CosFile cosFile = cosFileService.getByUrl(s);
                DealFile dealFile = new DealFile();
                dealFile.setFileName(cosFile.getFileName());
                dealFile.setSize(cosFile.getSize());
                dealFile.setUrl(cosFile.getUrl());
                dealFiles.add(dealFile);
            }
        }
        result.setFiles(dealFiles);
        result.setSenderId(byId.getSenderId());
        result.setDealUser(byId.getDealUser());
        result.setAdviceUser(byId.getAdviceUser());
        // 判断当前登陆人是否为处理人
        if (byId.getStatus().equals(DealStatusEnum.APPOINT) && getLoginUserId().equals(byId.getAdviceUser())) {
            result.setCurrent(true);
        } else if (byId.getStatus().equals(DealStatusEnum.WAIT) && getLoginUserId().equals(byId.getDealUser())) {
            result.setCurrent(true);
        } else if (byId.getStatus().equals(DealStatusEnum.WATCH) && getLoginUserId().equals(byId.getAdviceUser())) {
            result.setCurrent(true);
        }
        return R.ok(result);
    }

}
