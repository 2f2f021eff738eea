package np.wx.dal.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.dal.dataobject.hospital.HospitalCorpAccount;

import org.apache.ibatis.annotations.Mapper;

/**
 * 系统企业微信账号（hospital_corp_account）Mapper
 */
@Mapper
public interface HospitalCorpAccountMapper extends BaseMapper<HospitalCorpAccount> {

}
