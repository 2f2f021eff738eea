package np.wx.msg.sensitive.service;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.Set;

import np.wx.msg.sensitive.entity.SensitiveWords;

/**
 * <p>
 *  服务类
 * </p>
 *
 */
public interface ISensitiveWordsService extends IService<SensitiveWords> {
    /**
     * 获取内容包含的敏感词条
     * @param content 检测内容
     * @return 敏感词条组
     */
    Set<String> contentSensitive(String content);
}
