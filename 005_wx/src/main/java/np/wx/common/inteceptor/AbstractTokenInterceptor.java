package np.wx.common.inteceptor;

import org.springframework.web.servlet.handler.HandlerMappingIntrospector;

/**
 * accessToken 过滤器基类
 */
public abstract class AbstractTokenInterceptor extends HandlerMappingIntrospector {
}
