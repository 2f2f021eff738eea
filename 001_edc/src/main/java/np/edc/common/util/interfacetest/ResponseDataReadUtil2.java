/*
 * Reads one value from either a dom4j XML element or a fastjson object, and walks nested JSON with
 * a pipe-separated path. The XML branch is taken whenever an element is given. The JSON branch
 * recurses on the rest of the path.
 */
package np.edc.common.util.interfacetest;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import np.framework.common.util.data.Common;

import org.dom4j.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ResponseDataReadUtil2 {

    private static final Logger log = LoggerFactory.getLogger(ResponseDataReadUtil2.class);

    /**
     * 从【XML标签】或【JSON】字符串读取内容
     *
     * @param resultName
     * @param element
     * @param obj
     * @param baseDetailMap
     * @return
     */
    public static String getValueFromElementOrJsonObj(String resultName, Element element, JSONObject obj, Map<String, String> baseDetailMap) {
        if (element != null) {// xml
            // A flag of "1" reads the value from an attribute instead of from a child element's
            // trimmed text.
            if ("1".equals(baseDetailMap.get("webServiceIsValueInAttr"))) {
                return element.attributeValue(resultName);
            } else {
                return element.elementTextTrim(resultName);
            }
        }
        if (obj != null) {// json
            // A path such as "a|b|c" reads key a, then b inside the first element of a's array,
            // then c.
            String[] jsonTagArr = resultName.split("\\|");
            String jsonValue = Common.checkNull(obj.getString(jsonTagArr[0])).trim();
            if (jsonTagArr.length == 1)
                return jsonValue;
            // A value with neither bracket is wrapped, so a single object parses as a one-element
            // array.
            if (!jsonValue.startsWith("[") && !jsonValue.endsWith("]")) {
                jsonValue = '[' + jsonValue + ']';
            }
            try {
                JSONArray jsonArr = JSON.parseArray(jsonValue);
                if (jsonArr == null)
                    return null;
                if (jsonTagArr.length == 2)
                    return Common.checkNull(jsonArr.getJSONObject(0).getString(jsonTagArr[1])).trim();
                List<String> jsonTagAfter = new ArrayList<>();
                for (int i = 1; i < jsonTagArr.length; i++) {
                    jsonTagAfter.add(jsonTagArr[i]);
                }
                // Longer paths drop the first key and recurse on the first array element with the
                // remaining keys.
                return getValueFromElementOrJsonObj(Common.listJoinString(jsonTagAfter, "|", ""), null, jsonArr.getJSONObject(0), baseDetailMap);
            } catch (Exception e) {
                log.error("getValueFromElementOrJsonObj json解析失败", e);
            }
            return null;
        }
        return null;
    }




}
