/*
 * Process-wide circuit breaker for HIS calls, shared through one instance. Callers ask
 * allowRequest before a call and must report the outcome with recordSuccess or recordFailure,
 * since only those clear the half-open trial flag; a HALF_OPEN request never reported leaves every
 * later request refused until some outcome is recorded. State, failure count, open time and trial
 * flag are separate atomics, so a transition updates them one field at a time.
 */
package np.edc.common.util;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * HIS 接口熔断器（进程内单例）
 * <p>
 * CLOSED：正常放行，连续失败达到阈值后转为 OPEN；<br/>
 * OPEN：拒绝请求，经过冷却时间后转为 HALF_OPEN；<br/>
 * HALF_OPEN：只放行一个试探请求，成功则恢复 CLOSED，失败则重新 OPEN。
 */
public class HisCircuitBreaker {

    private static final Logger log = LoggerFactory.getLogger(HisCircuitBreaker.class);

    public enum State {
        CLOSED, OPEN, HALF_OPEN
    }

    /**
     * 连续失败多少次后熔断
     */
    private static final int FAILURE_THRESHOLD = 5;
    /**
     * 熔断后的冷却时间（毫秒）
     */
    private static final long OPEN_DURATION_MS = 30_000L;

    private static final HisCircuitBreaker INSTANCE = new HisCircuitBreaker();

    private final AtomicReference<State> state = new AtomicReference<>(State.CLOSED);
    private final AtomicInteger consecutiveFailures = new AtomicInteger();
    private final AtomicLong openedAt = new AtomicLong();
    private final AtomicBoolean trialInFlight = new AtomicBoolean(false);

    private HisCircuitBreaker() {
    }

    public static HisCircuitBreaker getInstance() {
        return INSTANCE;
    }

    /**
     * 是否放行本次请求
     */
    public boolean allowRequest() {
        State current = state.get();
        if (current == State.CLOSED) {
            return true;
        }
        if (current == State.OPEN) {
            // Still cooling down: if opened at time t, a request at t+29999 ms is refused and one
            // at t+30000 ms goes on to the trial check.
            if (System.currentTimeMillis() - openedAt.get() < OPEN_DURATION_MS) {
                return false;
            }
            // Only the thread whose compare-and-set wins logs the transition; the others fall
            // through as well, and the trialInFlight compare-and-set below lets exactly one of
            // them through.
            if (state.compareAndSet(State.OPEN, State.HALF_OPEN)) {
                log.info("[HIS熔断器] 冷却结束，进入半开状态");
            }
        }
        // HALF_OPEN：只放行一个试探请求
        return trialInFlight.compareAndSet(false, true);
    }

    /**
     * 记录一次成功
     */
    public void recordSuccess() {
        consecutiveFailures.set(0);
        trialInFlight.set(false);
        State previous = state.getAndSet(State.CLOSED);
        if (previous != State.CLOSED) {
            log.info("[HIS熔断器] 请求成功，熔断器关闭");
        }
    }

    /**
     * 记录一次失败
     */
    public void recordFailure() {
        int failures = consecutiveFailures.incrementAndGet();
        State current = state.get();
        // In OPEN, failures only raise the count; from CLOSED the fifth failure without an
        // intervening success opens it, and a failed half-open trial reopens it with a fresh
        // 30-second window.
        if (current == State.HALF_OPEN || (current == State.CLOSED && failures >= FAILURE_THRESHOLD)) {
            openedAt.set(System.currentTimeMillis());
            state.set(State.OPEN);
            log.warn("[HIS熔断器] 连续失败 {} 次，熔断器打开 {} 毫秒", failures, OPEN_DURATION_MS);
        }
        trialInFlight.set(false);
    }

    /**
     * 当前状态
     */
    public State getState() {
        return state.get();
    }
}
