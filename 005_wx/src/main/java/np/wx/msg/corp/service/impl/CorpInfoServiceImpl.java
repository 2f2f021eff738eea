/*
 * Stores and reads CorpInfo rows keyed by corpId on top of MyBatis-Plus ServiceImpl. addCorp
 * inserts a row for a new corpId or overwrites selected fields of the existing one, getByCorpId
 * returns the matching row or null, and updateTrueCorpId sets one column on every row with a given
 * corpId.
 */
package np.wx.msg.corp.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.wx.msg.corp.entity.CorpInfo;
import np.wx.msg.corp.mapper.CorpInfoMapper;
import np.wx.msg.corp.service.ICorpInfoService;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class CorpInfoServiceImpl extends ServiceImpl<CorpInfoMapper, CorpInfo> implements ICorpInfoService {

	
	@Override
	public void addCorp(CorpInfo corpInfo) {
		
		QueryWrapper<CorpInfo> wrapper = new QueryWrapper<CorpInfo>();
		wrapper.lambda().eq(CorpInfo::getCorpId, corpInfo.getCorpId());
		// list is used rather than a single-row query, so if several rows share the corpId no
		// exception is thrown and the first is taken.
		List<CorpInfo> list = this.list(wrapper);
		
		if(list.isEmpty()) {
			this.save(corpInfo);
		} else {
			// Only these five fields are replaced; the incoming createBy is recorded as
			// lastUpdateBy, while createTime, createBy, trueCorpId and suiteId of the stored row
			// stay as they were.
			list.get(0).setPermanentCode(corpInfo.getPermanentCode())
			           .setName(corpInfo.getName())
			           .setFullName(corpInfo.getFullName())
			           .setLastUpdateBy(corpInfo.getCreateBy())
			           .setAgentId(corpInfo.getAgentId());
			this.updateById(list.get(0));
		}

	}

	@Override
	public CorpInfo getByCorpId(String corpId) {

		QueryWrapper<CorpInfo> wrapper = new QueryWrapper<CorpInfo>();
		wrapper.lambda().eq(CorpInfo::getCorpId, corpId);
		List<CorpInfo> list = this.list(wrapper);
		
		if(list.isEmpty()) {
			// Callers must handle null when no row has this corpId.
			return null;
		} else {
			return list.get(0);
		}
		
	}

	@Override
	public void updateTrueCorpId(String corpId, String trueCorpId) {
		
		// With a null entity only the set clause is written, and zero matching rows simply updates
		// nothing.
		this.update(null, new UpdateWrapper<CorpInfo>().lambda().eq(CorpInfo::getCorpId, corpId)
				                                          .set(CorpInfo::getTrueCorpId, trueCorpId));

	}



}
