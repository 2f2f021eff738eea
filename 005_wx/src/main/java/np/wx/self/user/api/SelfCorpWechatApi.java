/*
 * Declares a Retrofit client for the enterprise WeChat server endpoints, rooted at the host set by
 * the qywx.host-prefix property. It covers the token, department list, department user list, agent
 * visibility and user detail calls. Every method takes a corpid query parameter.
 */
package np.wx.self.user.api;

import com.github.lianjiatech.retrofit.spring.boot.core.RetrofitClient;
import com.github.lianjiatech.retrofit.spring.boot.retry.Retry;

import np.wx.common.annotation.SelfWechatToken;
import np.wx.common.model.result.QyCorpTokenResult;
import np.wx.common.model.result.QySeeUserResult;
import np.wx.common.model.result.QyUserDetailResult;
import np.wx.self.user.model.result.SelfDepartUserListResult;
import np.wx.self.user.model.result.SelfDepartmentListResult;

import retrofit2.http.GET;
import retrofit2.http.Query;

@RetrofitClient(baseUrl = "${qywx.host-prefix}")
@Retry(maxRetries = 0)
@SelfWechatToken(exclude = "/cgi-bin/gettoken")
public interface SelfCorpWechatApi {
    @GET("/cgi-bin/gettoken")
    QyCorpTokenResult getToken(@Query("corpid") String corpid,
                              @Query("corpsecret") String corpsecret);

    @GET("/cgi-bin/department/list")
    SelfDepartmentListResult getDepartmentList(@Query("corpid") String corpid,
                                               @Query("id") Integer id);

    /**
     * fetch_child is passed through unchanged, so the caller chooses whether users of
     * sub-departments are returned.
     */
    @GET("/cgi-bin/user/list")
    SelfDepartUserListResult getDepartUserList(@Query("corpid") String corpid,
                                               @Query("department_id") Integer departmentId,
                                               @Query("fetch_child") Integer fetchChild);

    @GET("/cgi-bin/agent/get")
    QySeeUserResult getSeeUser(@Query("corpid") String corpid,
                                           @Query("agentid") String agentid);

    @GET("/cgi-bin/user/get")
    QyUserDetailResult getUserDetail(@Query("corpid") String corpid,
                                     @Query("userid") String userid);

}
