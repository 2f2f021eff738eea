/*
 * Lists the supported encoding kinds and answers whether a given string exactly names one of them.
 */
package np.edc.receive.common.constant;

import java.util.HashMap;
import java.util.Map;

public enum EncodeType {
	DEFAULT,
	MD5,
	SM4;
	
	
	private static final Map<String, EncodeType> name_value = new HashMap<>();
	
	static {
		EncodeType[] types = EncodeType.values();
		if(types != null && types.length > 0) {
			for(EncodeType et : types) {
				name_value.put(et.name(), et);
			}
		}
	}
	
	/**
	 * Matching is exact on the constant name, so "MD5" gives true, while "md5" or null gives
	 * false.
	 */
	public static boolean containsType(String name) {
		return name_value.containsKey(name);
	}
	
}
