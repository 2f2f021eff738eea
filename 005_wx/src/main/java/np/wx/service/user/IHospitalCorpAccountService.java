package np.wx.service.user;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.wx.dal.dataobject.hospital.HospitalCorpAccount;

/**
 * 系统企业微信账号服务类
 *
 */
public interface IHospitalCorpAccountService extends IService<HospitalCorpAccount> {


    /**
     *
     * 查询系统所有微信企业账号及代开发应用信息
     *
     * @return List<HospitalCorpAccount>
     */
    List<HospitalCorpAccount> getAllCorpAccountInfo();

    /**
     *
     * 根据CorpId查询单个微信企业信息
     *
     * @return HospitalCorpAccount
     */
    HospitalCorpAccount getCorpAccountByCorpId(String corpId);

    /**
     * 启动客户流失推送开关
     *
     * @param corpId 微信企业id
     */
    void startCustomerChurnNoticeSwitch(String corpId);

    /**
     * 查询客户流失推送开关状态
     *
     * @return 启动/关闭
     */
    String getCustomerChurnNoticeSwitch();

    /**
     * 添加或则更新企业信息
     *
     * @param weCorpAccount
     */
    void addOrUpdate(HospitalCorpAccount weCorpAccount);

}
