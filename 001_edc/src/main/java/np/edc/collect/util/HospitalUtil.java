/*
 * Keeps the current Hospital per thread so the static getters can read its code and id, returning
 * null when none is set. setHospitalId stamps a data map's HOSPITAL_ID from that hospital.
 * hospitalThread must be set on the same thread before these calls.
 */
package np.edc.collect.util;

import java.util.Map;

import np.edc.collect.dal.dataobject.conf.Hospital;
import np.framework.common.util.data.Common;

public class HospitalUtil {

    public static final ThreadLocal<Hospital> hospitalThread = new ThreadLocal<Hospital>(){
        protected Hospital initialValue() {
            return null;
        };
    };

    public static String getHospitalCode() {
        Hospital  hospital = hospitalThread.get();
        if (hospital != null) {
            return hospital.getHospitalCode();
        }
        return null;
    }

    public static String getHospitalId() {
        Hospital  hospital = hospitalThread.get();
        if (hospital != null) {
            return hospital.getId();
        }
        return null;
    }

    public static void setHospitalId(Map<String, Object> data){
        // 如果已经设置了医院信息，则不覆盖
        if(data.containsKey("HOSPITAL_ID"))
        {  return; }

        Hospital  hospital = hospitalThread.get();
        // An existing HOSPITAL_ID key is kept as it is; with no hospital or an empty id, the value
        // falls back to "1".
        if(hospital == null || Common.isEmpty(hospital.getId())){
            data.put("HOSPITAL_ID", "1");
        }else{
            data.put("HOSPITAL_ID", hospital.getId());
        }
    }
}
