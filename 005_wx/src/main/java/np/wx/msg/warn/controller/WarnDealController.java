/*
 * Exposes the actions on a single warning deal record under /msg/warn/deal: appointing, handling
 * and watching. Each endpoint loads the record first and lets only the matching participant
 * continue, the advice user for appoint and watch and the deal user for deal, otherwise answering
 * an error as if the record were absent. The state changes themselves happen in the deal service.
 */
package np.wx.msg.warn.controller;

import javax.annotation.Resource;
import javax.validation.Valid;

import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.msg.warn.entity.WarnDeal;
import np.wx.msg.warn.model.param.AppointParam;
import np.wx.msg.warn.model.param.WarnDealParam;
import np.wx.msg.warn.service.IWarnDealService;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/msg/warn/deal")
public class WarnDealController extends BaseController {

    @Resource
    private IWarnDealService dealService;

    /**
     * Passes the target user, record id and advice to the service only after the caller is
     * confirmed as the record's advice user.
     */
    @PostMapping(value = "/appoint")
    public R<String> appoint(@RequestBody AppointParam param) {
        WarnDeal byId = dealService.getById(param.getId());
        if (null == byId || !getLoginUserId().equals(byId.getAdviceUser())) {
            return R.error("预警信息不存在");
        }
        dealService.appoint(param.getUserId(), param.getId(), param.getAdvice());
        return R.ok();
    }

    @PostMapping(value = "/deal")
    public R<String> deal(@Valid @RequestBody WarnDealParam param) {
        WarnDeal byId = dealService.getById(param.getId());
        if (null == byId || !getLoginUserId().equals(byId.getDealUser())) {
            return R.error("预警信息不存在");
        }
        dealService.deal(param.getContent(), param.getId(), param.getFiles());
        return R.ok();
    }

    /**
     * An overload of deal with a single query parameter, mapped to /watch and restricted to the
     * advice user.
     */
    @GetMapping(value = "/watch")
    public R<String> deal(@RequestParam Integer id) {
        WarnDeal byId = dealService.getById(id);
        if (null == byId || !getLoginUserId().equals(byId.getAdviceUser())) {
            return R.error("预警信息不存在");
        }
        dealService.watch(id);
        return R.ok();
    }
    
}
