/*
 * Extends the shared Common helpers with SM4 symmetric encryption, using one cipher instance built
 * once from a fixed key and returning hex text.
 */
package np.edc.receive.common.util;

import cn.hutool.crypto.SmUtil;
import cn.hutool.crypto.symmetric.SymmetricCrypto;

import np.framework.common.util.data.Common;

public class CommonExt extends Common {

    public static final String SM4_KEY = "<SM4-KEY-16BYTE>";
    public static final SymmetricCrypto SM4 = SmUtil.sm4(SM4_KEY.getBytes());


    public static String getSM4EncString(String text){
        return SM4.encryptHex(text);
    }
}
