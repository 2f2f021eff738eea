/*
 * Guards the admin login method npLogin with a failure counter for each username, kept through
 * BaseRedisFactory. Before the call, the login is refused with the frozen error while that user's
 * frozen key is still valid. Around the call, each ServiceException that counts adds a short-lived
 * failure entry. The entries still valid are then counted, and the account is either frozen for 30
 * minutes once the limit is reached, or the error message gets the number of attempts left. When
 * ACCOUNT_LOCK_LOGIN_FAIL_TIMES is missing or not positive, both checks are skipped.
 */
package np.module.base.aop;

import java.util.Iterator;
import java.util.List;

import np.framework.common.exception.ServiceException;
import np.framework.common.exception.util.ServiceExceptionUtil;
import np.module.base.factory.BaseConfigFactory;
import np.module.base.factory.BaseRedisFactory;
import np.module.system.controller.admin.auth.vo.AuthLoginReqVO;
import np.module.system.enums.ErrorCodeConstants;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.AfterReturning;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.springframework.stereotype.Component;

/**
 * 登录校验，限定异常类型次数
 *
 */
@Aspect
@Component
public class AdminAuthLoginAspect {


    /**
     * 有效计数过期时间
     */
    private final long COUNT_EXPIRES_TIME = 5 * 60;
    /**
     * 冻结过期时间
     */
    private final long FROZEN_EXPIRES_TIME_MINS = 30;

    /**
     * Matches every npLogin overload on AdminAuthServiceImpl, so the first argument of each must
     * be an AuthLoginReqVO, or the casts below fail.
     */
    @Pointcut("execution( * np.module.system.service.auth.AdminAuthServiceImpl.npLogin(..))")
    public void loginAOP() {
    }

    /**
     * 登录之前
     *
     * @param joinPoint
     * @return void
     */
    @Before("loginAOP()")
    public void doBeforeLoginByPassword(JoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        AuthLoginReqVO loginInfo = (AuthLoginReqVO) args[0];
        // 校验账号是否被冻结
        Long maxLoginFailTimes = BaseConfigFactory.getLong("ACCOUNT_LOCK_LOGIN_FAIL_TIMES");
        // A null or non-positive limit turns freezing off, so a frozen key left from earlier is
        // not checked either.
        if (maxLoginFailTimes != null && maxLoginFailTimes > 0) {
            String key = "login:error:frozen:" + loginInfo.getUsername();
            boolean cache = BaseRedisFactory.isValid(key);
            if (cache) {
                throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_LOGIN_ERROR_FROZEN);
            }
        }
    }

    /**
     * 环绕记录登录错误
     *
     * @param joinPoint
     * @return void
     */
    @Around(value = "loginAOP()", argNames = "joinPoint")
    public Object around(ProceedingJoinPoint joinPoint) {
        // 处理错误计数
        Object[] args = joinPoint.getArgs();
        AuthLoginReqVO loginInfo = (AuthLoginReqVO) args[0];
        Object ret = null;
        try {
            // 正常登录，不抛异常，不做处理
            ret = joinPoint.proceed();
        } catch (Throwable throwable) {
            // Frozen and disabled errors are rethrown unchanged, so they never add to the failure
            // count.
            if (throwable instanceof ServiceException) {
                // 已经在冻结期内或用户被禁用的异常，直接抛出
                ServiceException serviceException = (ServiceException) throwable;
                if (serviceException.getCode().equals(ErrorCodeConstants.AUTH_LOGIN_ERROR_FROZEN.getCode())) {
                    throw serviceException;
                } else if (serviceException.getCode().equals(ErrorCodeConstants.AUTH_LOGIN_USER_DISABLED.getCode())) {
                    throw serviceException;
                }
                Long maxLoginFailTimes = BaseConfigFactory.getLong("ACCOUNT_LOCK_LOGIN_FAIL_TIMES");
                // 没配置登录错误次数，直接抛
                if (maxLoginFailTimes == null || maxLoginFailTimes <= 0) {
                    throw serviceException;
                }
                String username = loginInfo.getUsername();
                String countKey = "login:error:count:" + username;
                // Adding the current millis makes each failure its own key, so two failures never
                // share one expiry.
                final String key = countKey + System.currentTimeMillis();
                BaseRedisFactory.leftPush(countKey, key);
                // Each entry lives for COUNT_EXPIRES_TIME (5*60), in the same unit as the freeze
                // time, which is minutes times 60. Only failures inside that window count.
                BaseRedisFactory.set(key, "1", COUNT_EXPIRES_TIME);
                List<String> range = BaseRedisFactory.range(countKey);
                Iterator<String> iterator = range.iterator();
                int loginFailTime = 0;
                // Expired entries stay in the list but are skipped, because isValid is false for
                // them. Example: with a limit of 5 and 3 live entries, loginFailTime becomes 3.
                while (iterator.hasNext()) {
                    String session = iterator.next();
                    boolean valid = BaseRedisFactory.isValid(session);
                    if (valid) {
                        loginFailTime++;
                    }
                }
                // When the limit is reached, the frozen key is set for 30*60 and the count list is
                // deleted, so the count starts from zero after the freeze ends. The error receives
                // 30 as its argument.
                if (loginFailTime >= maxLoginFailTimes) {
                    String s = "login:error:frozen:" + username;
                    BaseRedisFactory.set(s, "1", FROZEN_EXPIRES_TIME_MINS * 60);
                    BaseRedisFactory.delKey(countKey);
                    throw ServiceExceptionUtil.exception(ErrorCodeConstants.AUTH_LOGIN_ERROR_COUNT_FROZEN, FROZEN_EXPIRES_TIME_MINS);
                } else {
                    // With a limit of 5 and 3 counted failures, the message ends with the text for
                    // 2 remaining attempts.
                    serviceException.setMessage(serviceException.getMessage() + ",剩余尝试次数：" + (maxLoginFailTimes - loginFailTime));
                    throw serviceException;
                }
            } else {
                // Throwables that are not ServiceException are wrapped in a RuntimeException,
                // because this advice declares no checked exceptions.
                throw new RuntimeException(throwable);
            }
        }
        // After a successful login, the result of proceed is passed back untouched.
        return ret;
    }

    /**
     * @param joinPoint
     * @param result
     * @return void
     */
    @AfterReturning(pointcut = "loginAOP()", returning = "result")
    public void doAfterLoginByPassword(JoinPoint joinPoint, Object result) {
    }
}
