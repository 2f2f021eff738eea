/*
 * A lazily created singleton that returns the lowercase encoded form of text for internal use,
 * choosing MD5 or SM4 from the fixed eType setting.
 */
package np.edc.receive.common.util;

import np.edc.receive.common.constant.EncodeType;

/**
 * 编码工具类（单例对象）
 */
public class EncodeUtil {
    private EncodeUtil() {
    }

    private static class SingletonHider {
        /**
         * The holder class is initialised on the first getInst call, and JVM class initialisation
         * creates the instance once.
         */
        private static final EncodeUtil EU = new EncodeUtil();
    }

    public static EncodeUtil getInst() {
        return SingletonHider.EU;
    }

    public static final EncodeType eType = EncodeType.SM4;


    /**
     * 得到内部使用的编码值
     *
     * @param plainText 待编码的纯文本
     * @return
     */
    public String getEncStringForInner(String plainText) {
        String retVal = "";

        EncodeType encodeType = eType;
        // Falls back to SM4 whenever containsType rejects the configured name.
        if (!EncodeType.containsType(encodeType.name())) {
            encodeType = EncodeType.SM4;
        }

        // 采用MD5
        if (encodeType == EncodeType.DEFAULT || encodeType == EncodeType.MD5) {
            retVal = CommonExt.GetMD5EncString(plainText);
        }// 采用SM4加密
        else if (encodeType == EncodeType.SM4) {
            retVal = CommonExt.getSM4EncString(plainText);
        }

        // 转为小写
        retVal = retVal.toLowerCase();

        return retVal;
    }
}
