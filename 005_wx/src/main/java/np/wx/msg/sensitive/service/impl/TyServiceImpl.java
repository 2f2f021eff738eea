/*
 * Sends text and image URLs to the COS content-auditing API through the injected COSClient, with
 * every request scoped to the configured bucket. Text goes inline as Base64, and the raw auditing
 * response is returned to the caller. Images are audited in one batch request. Only the flagged
 * results are kept, each carrying the image's 1-based position in the input list and a Chinese
 * category name plus any sub-label.
 */
package np.wx.msg.sensitive.service.impl;

import com.alibaba.fastjson.JSON;
import com.qcloud.cos.COSClient;
import com.qcloud.cos.model.ciModel.auditing.BatchImageAuditingInputObject;
import com.qcloud.cos.model.ciModel.auditing.BatchImageAuditingRequest;
import com.qcloud.cos.model.ciModel.auditing.BatchImageJobDetail;
import com.qcloud.cos.model.ciModel.auditing.TextAuditingRequest;
import com.qcloud.cos.model.ciModel.auditing.TextAuditingResponse;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import np.wx.msg.sensitive.model.result.SensitiveUrlsResult;
import np.wx.msg.sensitive.service.TyService;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 敏感词检测 实现类
 *
 */
@Slf4j
@Service
public class TyServiceImpl implements TyService {

    @Resource
    private COSClient cosClient;
    /**
     * The bucket name comes from the property cos.bucket, and both audit methods put it on their
     * request.
     */
    @Value("${cos.bucket}")
    private String bucket;

    /**
     * 单个文本检测
     *
     * @param text
     * @return
     */
    @Override
    public TextAuditingResponse checkText(String text) {
        TextAuditingRequest textAuditingRequest = new TextAuditingRequest();

        // 存储桶名称
        textAuditingRequest.setBucketName(this.bucket);
        //转base64
        Base64 base64 = new Base64();
        // The text is turned into UTF-8 bytes before Base64 so that non-ASCII content such as
        // Chinese keeps its characters.
        String base64Str = base64.encodeToString(text.getBytes(StandardCharsets.UTF_8));
        textAuditingRequest.getInput().setContent(base64Str);
        // The detect type "all" is passed instead of a single named category.
        textAuditingRequest.getConf().setDetectType("all");
        // The service response is returned as is, and the caller reads the verdict from it.
        return cosClient.createAuditingTextJobs(textAuditingRequest);
    }

    /**
     * 图片 list 检测
     *
     * @param urls 图片url地址 list
     * @return 有问题的 结果
     */
    @Override
    public List<SensitiveUrlsResult> checkFile(List<String> urls) {
        //批量图片审核
        BatchImageAuditingRequest request = new BatchImageAuditingRequest();
        request.setBucketName(this.bucket);
        List<BatchImageAuditingInputObject> inputList = request.getInputList();
        // The loop runs from 1 to size so that i is also the 1-based DataId, while urls.get(i - 1)
        // reads by 0-based index. For urls [a, b], a gets DataId "1" and b gets "2". An empty list
        // still sends a request, with no inputs.
        for (int i = 1; i <= urls.size(); i++) {
            BatchImageAuditingInputObject input = new BatchImageAuditingInputObject();
            input.setUrl(urls.get(i - 1));
            // DataId 为图片序号，从 1 开始
            input.setDataId(String.valueOf(i));
            inputList.add(input);
        }
        // Each job detail echoes back the DataId set above, which is how the results below map to
        // input positions.
        List<BatchImageJobDetail> jobList = this.cosClient.batchImageAuditing(request).getJobList();
        log.info("天御 图片地址 :{}, 检测结果 : {}", JSON.toJSONString(urls), JSON.toJSONString(jobList));
        List<SensitiveUrlsResult> resultList = new ArrayList<>();
        for (BatchImageJobDetail image : jobList) {
            SensitiveUrlsResult sModel = new SensitiveUrlsResult();
            // Parsing the DataId gives back the 1-based index, for example "2" for the second URL.
            sModel.setIndex(Integer.parseInt(image.getDataId()));
            // The text is built as "category sub-label": a Porn label with a non-empty porn
            // sub-label becomes "色情" followed by a space and that sub-label. Labels other than the
            // four handled leave it empty.
            StringBuffer re = new StringBuffer();
            if (StringUtils.isNotEmpty(image.getLabel())) {
                if ("Terrorism".equals(image.getLabel())) {
                    re.append("暴恐");
                    if (StringUtils.isNotEmpty(image.getTerroristInfo().getLabel())) {
                        re.append(" ");
                        re.append(image.getTerroristInfo().getLabel());
                    }
                } else if ("Porn".equals(image.getLabel())) {
                    re.append("色情");
                    if (StringUtils.isNotEmpty(image.getPornInfo().getLabel())) {
                        re.append(" ");
                        re.append(image.getPornInfo().getLabel());
                    }
                } else if ("Ads".equals(image.getLabel())) {
                    re.append("广告");
                    if (StringUtils.isNotEmpty(image.getAdsInfo().getLabel())) {
                        re.append(" ");
                        re.append(image.getAdsInfo().getLabel());
                    }
                } else if ("Politics".equals(image.getLabel())) {
                    re.append("政治");
                    if (StringUtils.isNotEmpty(image.getPoliticsInfo().getLabel())) {
                        re.append(" ");
                        re.append(image.getPoliticsInfo().getLabel());
                    }
                }
            }
            // Only images with one of the four handled labels are returned. A clean image, an
            // empty label or any other label adds no entry, so the result can be shorter than
            // urls.
            if (re.length() > 0) {
                sModel.setKeywords(re.toString());
                resultList.add(sModel);
            }
        }
        return resultList;
    }
}
