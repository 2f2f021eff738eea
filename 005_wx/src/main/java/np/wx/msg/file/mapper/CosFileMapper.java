package np.wx.msg.file.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import np.wx.msg.file.entity.CosFile;

/**
 * (CosFile)表数据库访问层
 *
 */
public interface CosFileMapper extends BaseMapper<CosFile> {
}
