/*
 * Three flag values for order timing; ALL spans every timing kind.
 */
package np.edc.receive.common.constant;

public enum LongOnceFlag {
    LONG,
    ONCE,
    // 全部，长期/临时/其他用药时间
    ALL;
}
