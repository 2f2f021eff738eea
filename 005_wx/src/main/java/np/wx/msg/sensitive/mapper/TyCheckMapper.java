package np.wx.msg.sensitive.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.sensitive.entity.TyCheck;

/**
 * <p>
 * 同义图片校验结果表 Mapper 接口
 * </p>
 *
 */
public interface TyCheckMapper extends BaseMapper<TyCheck> {

}
