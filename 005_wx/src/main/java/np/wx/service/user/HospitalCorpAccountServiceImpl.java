/*
 * Reads and writes the system's WeCom corp accounts through MyBatis-Plus. Lookups order by
 * createTime, then id, and an empty corpId drops the filter, so the earliest account comes back;
 * getCustomerChurnNoticeSwitch relies on this to read the default account. The churn-notice switch
 * is a "1"/"0" string that this service only turns on. addOrUpdate merges an incoming account onto
 * an existing row, matched first by id and then by corpId, before it would insert.
 */
package np.wx.service.user;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;
import java.util.Objects;

import np.wx.common.utils.StringUtils;
import np.wx.common.utils.uuid.IdUtils;
import np.wx.core.exception.WeComException;
import np.wx.dal.dataobject.hospital.HospitalCorpAccount;
import np.wx.dal.mapper.HospitalCorpAccountMapper;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 系统企业微信账号服务实现
 * <p>
 * 未指定企业ID时，取最早登记的账号（系统默认企业）。
 */
@Service
public class HospitalCorpAccountServiceImpl extends ServiceImpl<HospitalCorpAccountMapper, HospitalCorpAccount> implements IHospitalCorpAccountService {

    /**
     * 客户流失通知开关：开启
     */
    public static final String CHURN_NOTICE_SWITCH_OPEN = "1";

    /**
     * 客户流失通知开关：关闭
     */
    public static final String CHURN_NOTICE_SWITCH_CLOSE = "0";

    @Override
    public List<HospitalCorpAccount> getAllCorpAccountInfo() {
        return list(new QueryWrapper<HospitalCorpAccount>().lambda()
                .orderByAsc(HospitalCorpAccount::getCreateTime)
                .orderByAsc(HospitalCorpAccount::getId));
    }

    @Override
    public HospitalCorpAccount getCorpAccountByCorpId(String corpId) {
        // limit 1 keeps getOne from failing when several rows match, and the id order breaks ties
        // between equal createTime values.
        return getOne(new QueryWrapper<HospitalCorpAccount>().lambda()
                .eq(StringUtils.isNotEmpty(corpId), HospitalCorpAccount::getCorpId, corpId)
                .orderByAsc(HospitalCorpAccount::getCreateTime)
                .orderByAsc(HospitalCorpAccount::getId)
                .last("limit 1"));
    }

    @Override
    public void startCustomerChurnNoticeSwitch(String corpId) {
        HospitalCorpAccount account = getCorpAccountByCorpId(corpId);
        if (account == null) {
            throw new WeComException("企业微信账号未配置: " + corpId);
        }
        // When the switch is already on, nothing is written. Otherwise only id and the switch are
        // set, so updateById writes just that column under the MyBatis-Plus default of skipping
        // nulls.
        if (CHURN_NOTICE_SWITCH_OPEN.equals(account.getCustomerChurnNoticeSwitch())) {
            return;
        }
        HospitalCorpAccount update = new HospitalCorpAccount();
        update.setId(account.getId());
        update.setCustomerChurnNoticeSwitch(CHURN_NOTICE_SWITCH_OPEN);
        updateById(update);
    }

    @Override
    public String getCustomerChurnNoticeSwitch() {
        HospitalCorpAccount account = getCorpAccountByCorpId(null);
        // A missing account or an unset value reads as off.
        if (account == null || StringUtils.isEmpty(account.getCustomerChurnNoticeSwitch())) {
            return CHURN_NOTICE_SWITCH_CLOSE;
        }
        return account.getCustomerChurnNoticeSwitch();
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void addOrUpdate(HospitalCorpAccount weCorpAccount) {
        if (weCorpAccount == null) {
            return;
        }
        HospitalCorpAccount existing = null;
        // An id that names no row falls through to the corpId match, so a stale id still updates
        // the corp's existing row instead of adding a second one.
        if (StringUtils.isNotEmpty(weCorpAccount.getId())) {
            existing = getById(weCorpAccount.getId());
        }
        if (existing == null && StringUtils.isNotEmpty(weCorpAccount.getCorpId())) {
            existing = getOne(new QueryWrapper<HospitalCorpAccount>().lambda()
                    .eq(HospitalCorpAccount::getCorpId, weCorpAccount.getCorpId())
                    .orderByAsc(HospitalCorpAccount::getCreateTime)
                    .last("limit 1"));
        }
        if (existing != null) {
            // The stored id wins, so the update lands on the matched row; under the MyBatis-Plus
            // default, fields left null keep their stored values.
            weCorpAccount.setId(existing.getId());
            updateById(weCorpAccount);
            return;
        }
        // A new row gets a generated UUID key when none is given and starts with the churn switch
        // off.
        if (StringUtils.isEmpty(weCorpAccount.getId())) {
            weCorpAccount.setId(IdUtils.fastSimpleUUID());
        }
        if (Objects.isNull(weCorpAccount.getCustomerChurnNoticeSwitch())) {
            weCorpAccount.setCustomerChurnNoticeSwitch(CHURN_NOTICE_SWITCH_CLOSE);
        }
        save(weCorpAccount);
    }
}
