/*
 * Exposes three POST endpoints under /msg/sensitive for screening content. The text check sends
 * the content to TyService's audit and turns each of six category hit flags into a labelled entry.
 * It then saves a TyCheck record, stamped with the logged-in user's corp id and user id, before
 * returning the labels. The picture check passes URLs to TyService.checkFile and records the
 * result list and its size the same way. The simple check hands the content to the sensitive-word
 * service, and this controller saves no record for it.
 */
package np.wx.msg.sensitive.controller;

import com.alibaba.fastjson.JSON;
import com.qcloud.cos.model.ciModel.auditing.AbuseInfo;
import com.qcloud.cos.model.ciModel.auditing.AdsInfo;
import com.qcloud.cos.model.ciModel.auditing.IllegalInfo;
import com.qcloud.cos.model.ciModel.auditing.PoliticsInfo;
import com.qcloud.cos.model.ciModel.auditing.PornInfo;
import com.qcloud.cos.model.ciModel.auditing.SectionInfo;
import com.qcloud.cos.model.ciModel.auditing.TerroristInfo;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Resource;
import javax.validation.Valid;

import np.wx.core.controller.BaseController;
import np.wx.core.http.R;
import np.wx.msg.sensitive.entity.TyCheck;
import np.wx.msg.sensitive.model.param.SensitiveCheckParam;
import np.wx.msg.sensitive.model.param.SensitiveUrlsParam;
import np.wx.msg.sensitive.model.result.SensitiveUrlsResult;
import np.wx.msg.sensitive.service.ISensitiveWordsService;
import np.wx.msg.sensitive.service.ITyCheckService;
import np.wx.msg.sensitive.service.TyService;
import np.wx.msg.user.entity.UserInfo;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/msg/sensitive")
public class SensitiveController extends BaseController {
    @Resource
    private ISensitiveWordsService sensitiveWordsService;
    @Resource
    private ITyCheckService tyCheckService;
    @Resource
    private TyService tyService;

    @PostMapping("/check")
    public R<Set<String>> check(@Valid @RequestBody SensitiveCheckParam param) {
        //获取检测结果
        SectionInfo sectionInfo = tyService.checkText(param.getContent()).getJobsDetail().getSectionList().get(0);
        // 获取内容鉴别结果并解析
        AbuseInfo abuseInfo = sectionInfo.getAbuseInfo();
        AdsInfo adsInfo = sectionInfo.getAdsInfo();
        IllegalInfo illegalInfo = sectionInfo.getIllegalInfo();
        PoliticsInfo politicsInfo = sectionInfo.getPoliticsInfo();
        PornInfo pornInfo = sectionInfo.getPornInfo();
        TerroristInfo terroristInfo = sectionInfo.getTerroristInfo();

        // A HashSet keeps each distinct category-and-label string once, and its order is not
        // fixed.
        Set<String> set = new HashSet<>();
        // The hit flag arrives as a string and is parsed to an int, so a non-numeric flag throws
        // NumberFormatException. Any value above zero counts as a hit; for example "1" with label
        // L adds "谩骂: L".
        if (Integer.parseInt(abuseInfo.getHitFlag()) > 0) {
            set.add("谩骂: " + abuseInfo.getLabel());
        }

        if (Integer.parseInt(adsInfo.getHitFlag()) > 0) {
            set.add("广告: " + adsInfo.getLabel());
        }

        if (Integer.parseInt(illegalInfo.getHitFlag()) > 0) {
            set.add("违法: " + illegalInfo.getLabel());
        }

        if (Integer.parseInt(politicsInfo.getHitFlag()) > 0) {
            set.add("政治: " + politicsInfo.getLabel());
        }

        if (Integer.parseInt(pornInfo.getHitFlag()) > 0) {
            set.add("色情: " + pornInfo.getLabel());
        }

        if (Integer.parseInt(terroristInfo.getHitFlag()) > 0) {
            set.add("暴恐: " + terroristInfo.getLabel());
        }

        UserInfo loginUser = getLoginUser();
        TyCheck tyCheck = new TyCheck();
        // Each text check counts as one use, and it passes only when no category was hit.
        tyCheck.setTimes(1);
        tyCheck.setPass(set.size() == 0);
        tyCheck.setContent(param.getContent());
        tyCheck.setCorpId(loginUser.getCorpId());
        // The remark stores the hits as a JSON array; an empty set is stored as "[]".
        tyCheck.setRemark(JSON.toJSONString(set));
        tyCheck.setCreateBy(loginUser.getUserId());
        tyCheckService.save(tyCheck);
        return R.ok(set);
    }

    @PostMapping("/checkPic")
    public R<List<SensitiveUrlsResult>> checkPic(@RequestBody SensitiveUrlsParam param) {
        List<SensitiveUrlsResult> list = tyService.checkFile(param.getUrls());
        UserInfo loginUser = getLoginUser();
        TyCheck tyCheck = new TyCheck();
        // The use count is the number of results returned, so pass is true exactly when checkFile
        // returns an empty list.
        tyCheck.setTimes(list.size());
        tyCheck.setPass(list.size() == 0);
        // The submitted URL list is kept as JSON so the record shows which pictures were checked.
        tyCheck.setPic(JSON.toJSONString(param.getUrls()));
        tyCheck.setCorpId(loginUser.getCorpId());
        tyCheck.setRemark(JSON.toJSONString(list));
        tyCheck.setCreateBy(loginUser.getUserId());
        tyCheckService.save(tyCheck);
        return R.ok(list);
    }

    @PostMapping("/simpleCheck")
    public R<Set<String>> simpleCheck(@Valid @RequestBody SensitiveCheckParam param) {
        // The sensitive-word service does the lookup, and its set is returned unchanged.
        return R.ok(sensitiveWordsService.contentSensitive(param.getContent()));
    }
}
