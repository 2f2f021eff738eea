/*
 * Extends the MyBatis-Plus IService for HospitalCorpAccount, so generic CRUD comes with it, and
 * adds a lookup by corp id plus a customer-churn notice switch.
 */
package np.wx.service.qw;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.dal.dataobject.hospital.HospitalCorpAccount;

public interface IQwCorpAccountService extends IService<HospitalCorpAccount> {

    List<HospitalCorpAccount> getAllCorpAccountInfo();

    HospitalCorpAccount getCorpAccountByCorpId(String corpId);

    void startCustomerChurnNoticeSwitch(String redisKey);

    String getCustomerChurnNoticeSwitch();

    void addOrUpdate(HospitalCorpAccount corpAccount);
}
