package np.wx.msg.sensitive.service;

import com.qcloud.cos.model.ciModel.auditing.TextAuditingResponse;

import java.util.List;

import np.wx.msg.sensitive.model.result.SensitiveUrlsResult;

public interface TyService {
    /**
     * 单个文本检测
     *
     * @param text
     * @return
     */
    TextAuditingResponse checkText(String text);

    /**
     * 图片 list 检测
     * @param urls 图片url地址 list
     * @return 有问题的 结果
     */
    List<SensitiveUrlsResult> checkFile(List<String> urls);
}
