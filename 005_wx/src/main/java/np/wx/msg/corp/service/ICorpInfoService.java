package np.wx.msg.corp.service;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.msg.corp.entity.CorpInfo;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface ICorpInfoService extends IService<CorpInfo> {
	
	/** 添加授权企业信息
	 */
	void addCorp(CorpInfo corpInfo);

	/** 通过corpId查询企业信息
	 */
	CorpInfo getByCorpId(String corpId);

	/** 更新企业的实际corpId
	 */
	void updateTrueCorpId(String corpId, String trueCorpId);  

}
