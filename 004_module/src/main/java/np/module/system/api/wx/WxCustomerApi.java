/*
 * Feign client to wx-server for WeCom customer work. It covers creating and updating Contact Me
 * entries, member customer statistics, batch customer sync and remark edits. All paths share
 * PREFIX. Writes and the statistics query POST a JSON body, and the batch sync is the only GET.
 */
package np.module.system.api.wx;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.module.system.api.wx.dto.CustomerRemarkReqDTO;
import np.wx.api.dto.WeAddWayDTO;
import np.wx.api.dto.customer.CustomerCountReqDTO;
import np.wx.api.dto.customer.CustomerCountRespDTO;
import np.wx.api.dto.customer.WeCustomerRespDTO;
import np.wx.api.dto.req.WeAddWayReqDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * RPC 服务 - 企业微信客户（wx-server：np.wx.controller.admin.customer.QwCustomerController）
 */
@FeignClient(name = "wx-server")
@Tag(name = "RPC 服务 - 企业微信客户")
public interface WxCustomerApi {

    String PREFIX = "/api/web/wx/customer";

    /**
     * Add returns the created WeAddWayDTO, while update only reports success as a Boolean; both
     * take the same WeAddWayReqDTO.
     */
    @PostMapping(PREFIX + "/addContactWay")
    @Operation(summary = "配置客户联系「联系我」方式")
    CommonResult<WeAddWayDTO> addContactWay(@RequestBody WeAddWayReqDTO reqVO);

    @PostMapping(PREFIX + "/updateContactWay")
    @Operation(summary = "更新企业已配置的「联系我」方式")
    CommonResult<Boolean> updateContactWay(@RequestBody WeAddWayReqDTO reqVO);

    @PostMapping(PREFIX + "/getCustomerCount")
    @Operation(summary = "获取成员的联系客户统计数据")
    CommonResult<List<CustomerCountRespDTO>> getCustomerCount(@RequestBody CustomerCountReqDTO reqDTO);

    /**
     * The wechatIds list is sent in the query string, so a long list makes a long URL; the
     * response lists the synced customers.
     */
    @GetMapping(PREFIX + "/batchUpdateCustomerList")
    @Operation(summary = "按成员批量同步客户列表")
    CommonResult<List<WeCustomerRespDTO>> batchUpdateCustomerList(@RequestParam("wechatIds") List<String> wechatIds);

    /**
     * Takes CustomerRemarkReqDTO from this module rather than a DTO from the wx packages.
     */
    @PostMapping(PREFIX + "/editCustomerRemark")
    @Operation(summary = "修改客户备注信息")
    CommonResult<Boolean> editCustomerRemark(@RequestBody CustomerRemarkReqDTO reqDTO);

}
