package np.wx.common.model.param.template.content;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.common.model.result.templateDetail.QyValue;

/**
 * @审批申请流程具体内容
 */
@EqualsAndHashCode
@Data
@Accessors(chain = true)
public class QyApplyContent implements Serializable {
    private String control;
    private String id;
    private List<QyValue> title;
    private QyApplyValue value;
    /*
    "apply_data": {
       "contents": [
           {
               "control": "Text",
               "id": "Text-1572849037022",
               "title": [
                   {
                       "text": "文本",
                       "lang": "zh_CN"
                   }
               ],
               "value": {}
           },
           {
               "control": "Number",
               "id": "Number-1572849060026",
               "title": [
                   {
                       "text": "数字",
                       "lang": "zh_CN"
                   }
               ],
               "value": {}
           }
       ]
   },

     */
}
