package np.wx.common.model.param.template;

import java.io.Serializable;
import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.experimental.Accessors;
import np.wx.common.model.param.template.content.QyApplyContent;

/**
 * @申请数据
 */
@EqualsAndHashCode
@Data
@Accessors(chain = true)
public class QyApplyData implements Serializable {
    private List<QyApplyContent> contents;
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
