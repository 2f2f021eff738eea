/*
 * Sends an ESB XML request to the HIS queue through QueueUtil, behind a shared circuit breaker and
 * with one retry. It also writes a whole string to a file or reads one back. doPostStrXml asks the
 * breaker once, builds the envelope, makes up to two attempts and reports at most one outcome to
 * the breaker per call. The file helpers do not touch the queue and use the platform default
 * charset.
 */
package np.edc.common.util;

import com.healink.trust.sdk.queue.QueueUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HttpsQueueUtil {
    private static final Logger log = LoggerFactory.getLogger(HttpsQueueUtil.class);
    // HIS 接口超时时间（秒）
    private static final int HIS_TIMEOUT_SECONDS = 8;
    /**
     * Counts retries, not attempts: the loop below makes at most two attempts, with retryCount 0
     * and then 1.
     */
    private static final int MAX_RETRY_TIMES = 1;
    /**
     * Retry n waits this base times 2^(n-1) plus 0 to 499 ms of jitter, so the single retry here
     * waits 1000 to 1499 ms.
     */
    private static final long RETRY_BASE_INTERVAL_MS = 1000;
    /**
     * Shared by the whole process; allowRequest is checked once per call before any attempt, not
     * again between retries.
     */
    private static final HisCircuitBreaker CIRCUIT_BREAKER = HisCircuitBreaker.getInstance();

    public static String doPostStrXml(String interfaceCode, Map<String, String> paramMap) throws Exception {
        // 熔断器不放行时直接返回空字符串
        if (!CIRCUIT_BREAKER.allowRequest()) {
            log.warn("[HIS熔断器] 接口 {} 请求被拦截（熔断器 {}），快速失败返回",
                    interfaceCode, CIRCUIT_BREAKER.getState());
            return "";
        }

        // %1$s is the interface code and fills both Fid elements; %2$s is the msgInfo entry of
        // paramMap, inserted verbatim, and a missing entry becomes the text null. A null paramMap
        // throws here, outside the retry loop.
        String param = String.format(
        							"<ESBEntry>\n" +
                                    "    <AccessControl>\n" +
                                    "        <UserName>ESB_USERNAME</UserName>\n" +
                                    "        <Password>ESB_PASSWORD</Password>\n" +
                                    "        <SysFlag>1</SysFlag>\n" +
                                    "        <Fid>%1$s</Fid>\n" +
                                    "    </AccessControl>\n" +
                                    "    <MessageHeader>\n" +
                                    "        <Fid>%1$s</Fid>\n" +
                                    "        <SourceSysCode>S38</SourceSysCode>\n" +
                                    "        <TargetSysCode>S00</TargetSysCode>\n" +
                                    "    </MessageHeader>\n" +
                                    "    <RequestOption>\n" +
                                    "        <triggerData>0</triggerData>\n" +
                                    "        <dataAmount>500</dataAmount>\n" +
                                    "    </RequestOption>\n" +
                                    "    %2$s" +
                                    "    <GroupInfo flag=\"0\">\n" +
                                    "        <AS ID=\"\" linkField=\"\"/>\n" +
                                    "    </GroupInfo>\n" +
                                    "</ESBEntry>\n"
                , interfaceCode, paramMap.get("msgInfo")
        );
        
        int retryCount = 0;
        while (retryCount <= MAX_RETRY_TIMES) {
            try {
                String res = QueueUtil.putAndGet(interfaceCode, param, HIS_TIMEOUT_SECONDS);
                
                // 非空返回内容须为预期XML格式
                if (res != null && !res.isEmpty() && !res.contains("<ESBEntry>")) {
                    // Only a non-empty reply that lacks <ESBEntry> is rejected. A null or empty
                    // reply skips this check, counts as a success and is returned as is, so
                    // callers can receive null.
                    log.warn("HIS请求失败（第 {} 次尝试），接口编号：{}，返回内容非预期XML（可能为HTML错误页），错误：{}",
                            retryCount + 1, interfaceCode, res.substring(0, Math.min(res.length(), 80)));
                    
                    // 需要重试
                    if (retryCount < MAX_RETRY_TIMES) {
                        retryCount++;
                        long retryDelayMs = RETRY_BASE_INTERVAL_MS * (1L << (retryCount - 1)) + ThreadLocalRandom.current().nextInt(500);
                        log.warn("{}毫秒后进行第 {} 次重试...", retryDelayMs, retryCount);
                        // An InterruptedException from this sleep lands in the catch below, which
                        // raises retryCount to 2, records a failure and ends the loop with an
                        // empty result.
                        Thread.sleep(retryDelayMs);
                        continue;
                    } else {
                        // 达到最大重试次数
                        CIRCUIT_BREAKER.recordFailure();
                        log.error("HIS请求失败，已达到最大重试次数 {} 次，放弃，接口编号：{}，错误信息: 非预期响应内容",
                                MAX_RETRY_TIMES, interfaceCode);
                        return "";
                    }
                }
                
                // 请求成功，记录到熔断器
                CIRCUIT_BREAKER.recordSuccess();
                return res;
            } catch (Exception e) {
                // Raised before the check, so the first exception gives 1 and is retried, and the
                // second gives 2 and falls through to the final failure.
                retryCount++;
                
                if (retryCount <= MAX_RETRY_TIMES) {
                    // 还可以重试
                    long retryDelayMs = RETRY_BASE_INTERVAL_MS * (1L << (retryCount - 1)) 
                                      + ThreadLocalRandom.current().nextInt(500);
                    log.warn("HIS请求失败（第 {} 次尝试），接口编号：{}, 错误：{}，{}毫秒后重试...",
                            retryCount, interfaceCode, e.getMessage(), retryDelayMs);
                    
                    try {
                        Thread.sleep(retryDelayMs);
                    } catch (InterruptedException ie) {
                        Thread.currentThread().interrupt();
                        log.error("重试等待被中断，入参：{}", interfaceCode);
                        // 被中断也记录为失败
                        CIRCUIT_BREAKER.recordFailure();
                        return "";
                    }
                } else {
                    // 已达到最大重试次数，返回空字符串也记录失败
                    CIRCUIT_BREAKER.recordFailure();
                    log.error("HIS请求失败，已达到最大重试次数 {} 次，放弃，接口编号：{}, 错误信息: {}",
                            MAX_RETRY_TIMES, interfaceCode, e.getMessage());
                }
            }
        }
        return "";
    }


    /**
     * Creates or truncates the file and writes fileStr in the default charset; errors are logged
     * and rethrown, and the finally block closes the file stream on every path.
     */
    public static void doWriteStrXml(String filePath, String fileStr) throws IOException {
        // 新建文件流
        FileOutputStream fos = new FileOutputStream(filePath);
        try {
            // 文件输出流
            try (OutputStreamWriter osw = new OutputStreamWriter(fos);
                 // 输出文件流写入
                 BufferedWriter bw = new BufferedWriter(osw)) {
                bw.write(fileStr);
                bw.flush();
            }
        } catch (Throwable e) {
            log.error("file save error: ", e);
            throw e;
        } finally {
            fos.close();
        }
    }

    /**
     * readLine drops line terminators and the lines are joined with nothing between them, so a
     * file with lines a and b returns ab. A missing file is caught as an IOException, logged, and
     * yields an empty string; a read error midway returns what was read so far.
     */
    public static String doReadStrXml(String filePath) throws FileNotFoundException {
        StringBuilder stringBuilder = new StringBuilder();
        try (BufferedReader bw = new BufferedReader(new InputStreamReader(new FileInputStream(filePath)))) {
            String line = "";
            while ((line = bw.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            log.error("读取文件异常: {}", filePath, e);
        }
        return stringBuilder.toString();
    }
}
