package np.framework.minio.util;

import com.alibaba.ttl.TransmittableThreadLocal;

import org.apache.tika.Tika;

/**
 * 文件類型工具類
 */
public class FileTypeUtils {

    private static final ThreadLocal<Tika> TIKA = TransmittableThreadLocal.withInitial(Tika::new);

    /**
     * 獲得文件類型
     *
     * @param content 文件內容，圖片的 base64（當 name 不存在時）
     * @return mineType
     */
    public static String getMineType(byte[] content) {
        try {
            return TIKA.get().detect(content);
        } finally {

        }
    }

    /**
     * 獲得文件類型
     *
     * @param name 文件名
     * @return mineType
     */
    public static String getMineType(String name) {
        return TIKA.get().detect(name);
    }

    /**
     * 獲得文件類型
     *
     * @param content 文件內容，圖片的 base64
     * @param name    文件名
     * @return mineType
     */
    public static String getMineType(byte[] content, String name) {
        return TIKA.get().detect(content, name);
    }

}
