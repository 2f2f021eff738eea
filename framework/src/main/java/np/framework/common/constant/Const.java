package np.framework.common.constant;

import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Values shared at run time.
 */
public class Const {

    /** The address and keys of the object storage, set by MinioTool from its settings. */
    public static final Map<String, Object> minioInfo = new ConcurrentHashMap<>();

    /** The moment the service started: a stand-in for a missing time when sorting. */
    public static final Date D_NOW = new Date();
}
