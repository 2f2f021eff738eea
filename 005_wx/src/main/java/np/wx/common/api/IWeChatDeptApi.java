package np.wx.common.api;

import com.dtflys.forest.annotation.BaseRequest;
import com.dtflys.forest.annotation.Get;
import com.dtflys.forest.annotation.Query;
import com.dtflys.forest.annotation.Retry;
import com.dtflys.forest.annotation.Var;

import np.wx.common.inteceptor.WeAccessTokenInterceptor;
import np.wx.core.retry.WeChatRetryWhen;
import np.wx.dal.dto.department.WeDeptReqDTO;
import np.wx.dal.dto.department.WeDeptRespDTO;
import np.wx.dal.dto.department.WeSimpleDeptDTO;

/**
 * 部门的所有接口
 *
 */

/**
 *接口是一个用Forest编写的远程HTTP接口。Forest是一个基于Java的RESTful框架，它提供了一种便捷的方式来定义和调用远程HTTP服务。
 *
 * 通过 @BaseRequest 注解指定了接口的基本请求信息。具体而言，baseURL 属性指定了接口的基本URL，值为 "${qwServerUrl}"，表示接口的基本URL由配置中的 qwServerUrl 决定。
 *
 * 通过 @Get 注解来定义接口的请求方法和请求路径。getSimpleDeptList 方法的请求路径为 "/department/simplelist"，以 deptId 作为参数 id 进行查询（为空时不带 id，即全部部门）。
 *
 * 通过 interceptor 属性指定了接口使用的访问令牌拦截器。这里的 WeAccessTokenInterceptor 是一个自定义的拦截器，用于在请求发送前处理访问令牌。
 *
 * 通过 @Retry 注解指定了重试策略。maxRetryCount 属性指定了最大重试次数，值为 "3"，表示接口请求失败时将重试最多3次。maxRetryInterval 属性指定了重试间隔时间，值为 "1000"，表示重试间隔时间为1000毫秒（1秒）。condition 属性指定了进行重试的条件，即当请求失败时使用 WeChatRetryWhen 进行判断。
 *
 * 通过 @Var 注解来定义方法参数，@Var 注解用于定义URL中的变量，在URL中使用 ${} 来引用这些变量。
 *
 * 总结来说，这段代码定义了一个具备重试机制和访问令牌拦截器的远程HTTP接口，用于获取企业微信部门的相关信息。
 */

/**
 * IWeChatDeptApi 是部门操作的主要类
 *
 * 通过以上的机制，IWeChatDeptApi 接口和相关的接口方法可以直接使用，并自动调用相应的 REST API 来实现对企业微信部门的操作。这种远程HTTP接口的使用方式使得调用企业微信API变得更加简洁和方便，开发者无需自己手动构建HTTP请求和处理响应，只需调用接口方法并处理返回的数据即可。
 */
@BaseRequest(baseURL = "${qwServerUrl}")
@Retry(maxRetryCount = "3",
        maxRetryInterval = "1000",
        condition = WeChatRetryWhen.class)
public interface IWeChatDeptApi {

    @Get(url = "/department/simplelist", interceptor = WeAccessTokenInterceptor.class)
    WeSimpleDeptDTO getSimpleDeptList(@Var("query") WeDeptReqDTO dto, @Query("id") String deptId);

    @Get(url = "/department/get?id=${query.deptId}", interceptor = WeAccessTokenInterceptor.class)
    WeDeptRespDTO getDeptDetail(@Var("query") WeDeptReqDTO dto);
}
