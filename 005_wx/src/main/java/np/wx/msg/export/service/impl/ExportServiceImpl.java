/*
 * Builds one spreadsheet row per stored corp record and writes all rows as a single XLSX sheet
 * under the configured export path. Each row combines auth details fetched through wxService, the
 * installer's self-user record and per-corp counts from several services. A Redis key guards the
 * run: if it holds a non-empty value the call logs and returns without exporting. Otherwise the
 * key is set before any work starts and removed once the file is written. The date argument is
 * used only in the file name.
 */
package np.wx.msg.export.service.impl;

import com.alibaba.excel.EasyExcel;
import com.alibaba.excel.support.ExcelTypeEnum;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import np.wx.common.model.result.QyPermanentCodeResult;
import np.wx.core.utils.RedisUtils;
import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.service.ICorpInfoService;
import np.wx.msg.export.model.result.ExportResult;
import np.wx.msg.export.service.ExportService;
import np.wx.msg.external.enums.UserTypeEnum;
import np.wx.msg.external.service.IFollowExternalUserService;
import np.wx.msg.message.service.IMessageService;
import np.wx.msg.sensitive.service.ITyCheckService;
import np.wx.msg.user.entity.UserInfo;
import np.wx.msg.user.service.IUserInfoService;
import np.wx.msg.warn.service.IWarnDealService;
import np.wx.self.user.entity.SelfUserInfo;
import np.wx.self.user.service.ISelfUserInfoService;
import np.wx.service.common.Wx.WxService;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 数据导出实现类
 **/
@Service
public class ExportServiceImpl implements ExportService {

    private static final Logger log = LoggerFactory.getLogger(ExportServiceImpl.class);

    private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHH");

    @Resource
    private ICorpInfoService corpInfoService;

    @Resource
    private IUserInfoService userInfoService;

    @Resource
    private ISelfUserInfoService selfUserInfoService;
    @Resource
    private IFollowExternalUserService followExternalUserService;
    @Resource
    private ITyCheckService tyCheckService;

    @Resource
    private IMessageService messageService;
    @Resource
    private IWarnDealService warnDealService;

    @Resource
    private WxService wxService;
    @Value("${export.path}")
    private String exportPath;

    @Resource
    private RedisUtils redisUtils;
    @Override
    public void exportAll(String date) {
        String lockKey = "export_all";
        // A non-empty value under this key means another export has set it and not yet removed it,
        // so this call skips the whole export.
        if (StringUtils.isNotEmpty((CharSequence) redisUtils.get(lockKey))) {
            log.info("数据正在同步中 {}",new Date());
            return ;
        }
        log.info("数据导出开始 {}",new Date());
        // The 600 passed to RedisUtils.set bounds how long the key lives, so the guard also lapses
        // on its own.
        redisUtils.set(lockKey,"1",600L);
        String fileName = "群发管理客户使用明细清单-"+date+".xlsx";
        // A local formatter is used for the install-time column, so that column shows year, month,
        // day, hour, minute and second with Chinese unit labels.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        List<CorpInfo> corpInfos = corpInfoService.list();
        List<ExportResult> resultList = new ArrayList<>();
        for (int i = 0; i < corpInfos.size(); i++) {
            CorpInfo info = corpInfos.get(i);
            String corpId = info.getCorpId();
            ExportResult result = new ExportResult();
            // The index is 1-based and follows the order that corpInfoService.list() returns.
            result.setIndex(i+1);
            result.setInstallTime(simpleDateFormat.format(info.getCreateTime()));
            // Falls back to the short name when the full name is null or empty.
            result.setCorpName(StringUtils.isNotEmpty(info.getFullName())? info.getFullName() : info.getName());
            QyPermanentCodeResult authInfo = wxService.getAuthInfo("msg", info.getPermanentCode(), corpId);
            // If there is no auth info or no corp block, both the auth and category columns get
            // the same placeholder text.
            if (null == authInfo || null == authInfo.getAuth_corp_info()) {
                result.setAuth("应用已被卸载");
                result.setCategory("应用已被卸载");
            }else{
                // The corp is marked "是" only when corp_type is exactly "verified". Any other
                // value, null included, gives "否".
                result.setAuth("verified".equals(authInfo.getAuth_corp_info().getCorp_type())?"是":"否");
                String corp_industry = authInfo.getAuth_corp_info().getCorp_industry();
                // With industry "A" and sub-industry "B" the category becomes "A-B". An empty
                // sub-industry leaves just "A".
                if (StringUtils.isNotEmpty(authInfo.getAuth_corp_info().getCorp_sub_industry())){
                    corp_industry = corp_industry +"-"+authInfo.getAuth_corp_info().getCorp_sub_industry();
                }
                result.setCategory(corp_industry);
            }

            // The corp is looked up again by id to read trueCorpId. The installer user is taken
            // from lastUpdateBy when present, otherwise from createBy.
            CorpInfo byCorpId = corpInfoService.getByCorpId(corpId);
            //安装人
            UserInfo userInfo = userInfoService.getByUserId(StringUtils.isNotEmpty(info.getLastUpdateBy()) ? info.getLastUpdateBy() : info.getCreateBy());

            // The installer and telephone columns get real values only when trueCorpId is set, the
            // installer user exists and a self-user record matches its open user id. The other
            // three cases all get the same placeholder pair.
            if (StringUtils.isEmpty(byCorpId.getTrueCorpId())) {
                result.setInstaller("未安装增强组件");
                result.setTelephone("-");
            } else if (null == userInfo) {
                result.setInstaller("未安装增强组件");
                result.setTelephone("-");
            } else {
                SelfUserInfo selfUserInfo = selfUserInfoService.getByOpenId(userInfo.getOpenUserId());
                if (null != selfUserInfo) {
                    result.setInstaller(selfUserInfo.getName());
                    result.setTelephone(selfUserInfo.getMobile());
                } else {
                    result.setInstaller("未安装增强组件");
                    result.setTelephone("-");
                }
            }

            // The contact count is scoped by corp and suite. The remaining counts are scoped by
            // corp id only.
            result.setContractNum(userInfoService.countByCorp(corpId,info.getSuiteId()));
            result.setOutNum(followExternalUserService.countByCorp(corpId, UserTypeEnum.USER));
            result.setOutGroupNum(followExternalUserService.countByCorp(corpId, UserTypeEnum.GROUP));
            result.setTyNum(tyCheckService.checkNum(corpId));
            result.setSuccessNum(messageService.sendCount(corpId));
            result.setWarnNum(warnDealService.countNum(corpId));
            resultList.add(result);
        }
        // The file is written to exportPath + "/" + fileName in one call, after every corp has
        // been processed.
        EasyExcel.write(new File(exportPath+"/"+fileName), ExportResult.class)
                .autoCloseStream(Boolean.FALSE).excelType(ExcelTypeEnum.XLSX).sheet().doWrite(resultList);
        log.info("数据导出完成 {}",new Date());
        redisUtils.remove(lockKey);
    }
}
