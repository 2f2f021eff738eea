/*
 * One call that fetches HIS records as field-name-to-value maps for the given parameters.
 */
package np.edc.collect.service.third.invoke;

import java.util.List;

import np.edc.collect.service.third.invoke.bean.ThirdInvokeParam;
import np.edc.core.dal.dataobject.MyRecord;

/**
 * 第三方HIS接口方法调用
 */
public interface ThirdInvoke {

    List<MyRecord<String, Object>> get(ThirdInvokeParam req) throws Exception;

}
