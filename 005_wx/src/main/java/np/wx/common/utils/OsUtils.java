/*
 * Detects the host operating system by reading the os.name system property, printing it to
 * standard output on every call, and matching it against a keyword regardless of letter case.
 */
package np.wx.common.utils;

/**
 * 用于判断当前操作系统是否为 Windows 或 Mac 操作系统
 * <br>
 * <br>
 * <p>
 * System.getProperties()：系统属性:
 * 可以通过 System.getProperties().getProperty("XXX");获得相应的值
 * System.getProperties().getProperty("os.name");
 * System.getProperties().getProperty("user.home");
 */
public class OsUtils {
    public static boolean isWindows() {
        String osName = System.getProperties().getProperty("os.name");
        System.out.println("current system is " + osName);

        // Upper-casing first makes the substring test case-insensitive, so "Windows 10" matches
        // "WINDOWS".
        return osName.toUpperCase().indexOf("WINDOWS") != -1;
    }

    public static boolean isMac() {
        String osName = System.getProperties().getProperty("os.name");
        System.out.println("current system is " + osName);

        return osName.toUpperCase().indexOf("MAC") != -1;
    }
}
