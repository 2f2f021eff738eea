package np.wx.service.hospital;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.hospital.HospitalOrgDO;

/**
 * <p>
 * 医院表 服务类
 * </p>
 */
public interface HospitalOrgService extends IService<HospitalOrgDO> {

    /**
     * 添加医院信息
     * @param organ 传入医院信息
     */
    void addOrgan(HospitalOrgDO organ);

    /**
     * 检索corpId信息
     * @param id corpId信息
     * @return hospitalOrgDO
     */
    HospitalOrgDO getByCorpId(String id);

    String getHospitalNameById(String hospitalId);
}
