/*
 * Exposes REST endpoints for saving and reading a corporation's self-built app credentials, namely
 * the corp secret and agent id. The set endpoint checks that the requested corp id belongs to the
 * logged-in user, then inserts or updates a SelfCorpInfo record and starts a background user sync
 * through batchSave. The get endpoint maps the login corp to its true corp id through CorpInfo and
 * returns the stored credentials.
 */
package np.wx.self.user.controller;

import javax.annotation.Resource;
import javax.validation.Valid;

import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.self.user.entity.SelfCorpInfo;
import np.wx.self.user.model.param.ConfigSetParam;
import np.wx.self.user.model.result.ConfigSetResult;
import np.wx.self.user.service.ISelfCorpInfoService;
import np.wx.self.user.service.ISelfUserInfoService;
import np.wx.self.user.service.SelfWxService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/msg/config")
public class SelfConfigController extends BaseController {
    private static final Logger log = LoggerFactory.getLogger(SelfConfigController.class);
    @Resource
    private ISelfCorpInfoService selfCorpInfoService;
    @Resource
    private ISelfUserInfoService selfUserInfoService;
    @Resource
    private ICorpInfoService corpInfoService;
    @Resource
    private SelfWxService selfWxService;

    @PostMapping("/set")
    public R<String> set(@Valid @RequestBody ConfigSetParam param) {
        // A direct match with the login corp id skips the lookup; any other id must resolve
        // through SelfWxService to an open corp id equal to the login corp id.
        if (this.getLoginUser().getCorpId().equals(param.getCorpId())) {
            param.getCorpId();
        } else {
            String open_corpid = selfWxService.getCorp(param.getCorpId()).getOpen_corpid();
            // An empty or mismatched open_corpid rejects the request before anything is stored.
            if (StringUtils.isEmpty(open_corpid) || !open_corpid.equals(getLoginUser().getCorpId())) {
                return R.error("corpId错误或者不匹配");
            }
        }

        SelfCorpInfo byCorp = selfCorpInfoService.getByCorp(param.getCorpId());
        if (null == byCorp) {
            SelfCorpInfo save = new SelfCorpInfo().setTrueCorpId(param.getCorpId())
                    .setCorpSecret(param.getCorpSecret())
                    .setAgentId(param.getAgentId());
            selfCorpInfoService.save(save);
            // batchSave runs on a new thread, so the response returns before the sync ends and
            // sync errors never reach the caller.
            new Thread(() -> selfUserInfoService.batchSave(param.getCorpId(), param.getAgentId())).start();
        } else {
            // An empty agent id keeps the stored one, while the secret is always overwritten.
            if (StringUtils.isEmpty(param.getAgentId())) {
                param.setAgentId(byCorp.getAgentId());
            }
            byCorp.setCorpSecret(param.getCorpSecret());
            byCorp.setAgentId(param.getAgentId());
            selfCorpInfoService.updateById(byCorp);
            new Thread(() -> selfUserInfoService.batchSave(param.getCorpId(), param.getAgentId())).start();
        }
        return R.ok();
    }

    @GetMapping("/get")
    public R<ConfigSetResult> get() {
        CorpInfo byCorpId = corpInfoService.getByCorpId(this.getLoginUser().getCorpId());
        // With no true corp id recorded, an empty result is returned instead of a lookup.
        if (StringUtils.isEmpty(byCorpId.getTrueCorpId())) {
            return R.ok(new ConfigSetResult());
        }
        // Looked up by the true corp id, the same key set stores records under.
        SelfCorpInfo byCorp = selfCorpInfoService.getByCorp(byCorpId.getTrueCorpId());
        ConfigSetResult result = new ConfigSetResult();
        result.setCorpId(byCorp.getTrueCorpId());
        result.setCorpSecret(byCorp.getCorpSecret());
        result.setAgentId(byCorp.getAgentId());
        return R.ok(result);
    }
}
