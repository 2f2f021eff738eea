package np.wx.common.model.param.template;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.common.model.result.templateDetail.QyValue;

/**
 * @申请摘要总汇
 */
@EqualsAndHashCode
@Data
@Accessors(chain = true)
public class QyApplySummary implements Serializable {
    private List<QyValue> summary_info;//参照下面的summary_info，该参数意义同summary_info数组意义
/*
"summary_list": [
        {
            "summary_info": [
                {
                    "text": "摘要第1行第1个值",
                    "lang": "zh_CN"
                },
                {
                    "text": "摘要第1行第2个值",
                    "lang": "en"
                }
            ]
        },
        {
            "summary_info": [
                {
                    "text": "摘要第2行第1个值",
                    "lang": "zh_CN"
                },
                {
                    "text": "摘要第2行第2个值",
                    "lang": "en"
                }
            ]
        }
    ]
 */
}
