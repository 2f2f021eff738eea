/*
 * Finds the stored sensitive words that occur in a given text by running the substring test inside
 * the database query, and returns the distinct words that matched.
 */
package np.wx.msg.sensitive.service.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import np.wx.msg.sensitive.entity.SensitiveWords;
import np.wx.msg.sensitive.mapper.SensitiveWordsMapper;
import np.wx.msg.sensitive.service.ISensitiveWordsService;
import np.wx.msg.warn.enums.StatusEnum;

import org.springframework.stereotype.Service;

/**
 * <p>
 *  服务实现类
 * </p>
 *
 */
@Service
public class SensitiveWordsServiceImpl extends ServiceImpl<SensitiveWordsMapper, SensitiveWords> implements ISensitiveWordsService {

    /**
     * 获取内容包含的敏感词条
     *
     * @param content 检测内容
     * @return 敏感词条组
     */
    @Override
    public Set<String> contentSensitive(String content) {
        // Keeps only rows whose status equals StatusEnum.ENABLE and whose word occurs anywhere in
        // content, found with SQL LOCATE. The content is bound as a parameter through {0}. For
        // content "abc", a row with word "bc" matches because LOCATE returns 2.
        List<SensitiveWords> list = this.list(new QueryWrapper<SensitiveWords>().lambda().eq(SensitiveWords::getStatus, StatusEnum.ENABLE).apply("LOCATE(word, {0}) > 0", content).last("ORDER BY id"));
        List<String> lists = list.stream().map(SensitiveWords::getWord).collect(Collectors.toList());
        // Copying into a HashSet drops duplicate words and loses the id order from the query. No
        // matches gives an empty set.
        return new HashSet<>(lists);
    }
}
