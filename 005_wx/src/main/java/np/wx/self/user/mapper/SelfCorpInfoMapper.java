/*
 * MyBatis-Plus mapper with generic CRUD for SelfCorpInfo and no custom queries.
 */
package np.wx.self.user.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.self.user.entity.SelfCorpInfo;

public interface SelfCorpInfoMapper extends BaseMapper<SelfCorpInfo> {
}
