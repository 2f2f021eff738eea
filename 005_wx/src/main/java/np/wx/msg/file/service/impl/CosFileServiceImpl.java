/*
 * Finds stored-file records by URL through MyBatis-Plus lambda queries on the CosFile table.
 */
package np.wx.msg.file.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.List;

import np.wx.msg.file.entity.CosFile;
import np.wx.msg.file.mapper.CosFileMapper;
import np.wx.msg.file.service.ICosFileService;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * (CosFile)表服务实现类
 *
 */
@Service
public class CosFileServiceImpl extends ServiceImpl<CosFileMapper, CosFile> implements ICosFileService {

    @Override
    public CosFile getByUrl(String url) {
        // A null or empty URL returns null without querying, which is the same result as an
        // unknown URL.
        if (StringUtils.isEmpty(url)) {
            return null;
        }
        // Several rows may share a URL, so they are sorted by id descending and the first is
        // taken. With ids 3 and 7, row 7 is returned.
        List<CosFile> files = list(new QueryWrapper<CosFile>().lambda()
                .eq(CosFile::getUrl, url)
                .orderByDesc(CosFile::getId));
        return files.isEmpty() ? null : files.get(0);
    }
}
