/*
 * Holds static mutable state for information sync, shared across the whole process by any class
 * that reads or replaces it.
 */
package np.edc.collect.container;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import np.edc.collect.dal.dataobject.conf.Hospital;
import np.edc.enums.InfoSynType;

/**
 * 信息同步 - 全局变量存储
 **/
public class InfoSynConfigAll {
    /**
     * Only this map is concurrent, and it rejects null keys and values.
     */
    public static Map<InfoSynType, List<String>> initialOnceEntityMap = Maps.newConcurrentMap();
    /**
     * These three start null and stay null until something assigns them.
     */
    public static List<Hospital> hospitalList;
    public static Map<String, String> mqXmlMap;
    public static Map<String, String> interfaceParamMap;
    public static List<String> hisInStatus = Lists.newArrayList();
    public static List<String> hisOutStatus = Lists.newArrayList();
}
