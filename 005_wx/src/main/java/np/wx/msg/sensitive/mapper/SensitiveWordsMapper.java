package np.wx.msg.sensitive.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.sensitive.entity.SensitiveWords;

/**
 * <p>
 * 敏感词表 Mapper 接口
 * </p>
 *
 */
public interface SensitiveWordsMapper extends BaseMapper<SensitiveWords> {

}
