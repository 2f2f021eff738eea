/*
 * Serves contact-way, behaviour-statistics, customer-list and remark endpoints under /wx/customer,
 * each delegating to IQwCustomerService. Service results are wrapped in CommonResult.success, and
 * nothing here maps failures into error results, so exceptions from the service propagate
 * unchanged. batchUpdateCustomerList is the only handler that builds its own request: it fills in
 * the corp id from configuration and passes the caller's member ids.
 */
package np.wx.controller.admin.customer;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.Parameters;
import io.swagger.v3.oas.annotations.tags.Tag;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.CommonResult;
import np.wx.api.dto.WeAddWayDTO;
import np.wx.api.dto.customer.CustomerCountReqDTO;
import np.wx.api.dto.customer.CustomerCountRespDTO;
import np.wx.api.dto.customer.WeCustomerRespDTO;
import np.wx.api.dto.req.WeAddWayReqDTO;
import np.wx.dal.dto.customer.WeCustomerListReqDTO;
import np.wx.dal.dto.customer.WeCustomerRemarkReqDTO;
import np.wx.service.qw.IQwCustomerService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

/**
 * 外部联系人模块
 */
@Tag(name = "企微 - 外部联系人模块")
@RestController
@RequestMapping("/wx/customer")
public class QwCustomerController {

    private static final Logger log = LoggerFactory.getLogger(QwCustomerController.class);

    @Autowired
    private IQwCustomerService qwCustomerService;

    /**
     * This placeholder has no default, so Spring fails to create the controller if qywx.corpId is
     * not configured.
     */
    @Value("${qywx.corpId}")
    private String corpId;

    /**
     * 添加活码
     *
     * @param reqVO 活码
     * @return 活码结果
     */
    @PostMapping("/addContactWay")
    public CommonResult<WeAddWayDTO> addContactWay(@RequestBody WeAddWayReqDTO reqVO) {
        return CommonResult.success(qwCustomerService.addContactWay(reqVO));
    }

    /**
     * 更新活码
     *
     * @param reqVO 活码
     * @return 成功信息
     */
    @PostMapping("/updateContactWay")
    public CommonResult<Boolean> updateContactWay(@RequestBody WeAddWayReqDTO reqVO) {
        // The service's own return value, if any, is not used; true is reported whenever the call
        // completes without an exception.
        qwCustomerService.updateContactWay(reqVO);
        return CommonResult.success(true);
    }

    /**
     * 删除活码
     *
     * @param configIdVO 活码id
     * @return 成功信息
     */
    @PostMapping("/delContactWay")
    public CommonResult<Boolean> delContactWay(@RequestBody Map<String, String> configIdVO) {
        // The raw key-value map is passed straight to the service, so any key checks happen there.
        return CommonResult.success(qwCustomerService.delContactWay(configIdVO));
    }

    /**
     * 获取用户行为数据
     *
     * @param reqDTO 请求信息
     * @return 查询结果
     */
    @PostMapping("/getCustomerCount")
    public CommonResult<List<CustomerCountRespDTO>> getCustomerCount(@RequestBody CustomerCountReqDTO reqDTO) {
        // The service's getUserBehaviorData supplies the data under the getCustomerCount route.
        return CommonResult.success(qwCustomerService.getUserBehaviorData(reqDTO));
    }

    /**
     * 批量获取成员的客户数据
     *
     * @param codes 成员ID列表
     * @return 客户列表
     */
    @GetMapping("/batchUpdateCustomerList")
    @Operation(summary = "获取 新成员客户统计数据")
    @Parameters({
            @Parameter(name = "wechatIds", description = "成员列表", example = "")
    })
    public CommonResult<List<WeCustomerRespDTO>> batchUpdateCustomerList(@RequestParam(value = "wechatIds", required = true) List<String> codes) {
        WeCustomerListReqDTO dto = new WeCustomerListReqDTO();
        dto.setCorpid(corpId);
        dto.setUserid_list(codes);
        // With the cursor null, one call is made and only the contact list from that single
        // response is returned; no later cursor is followed.
        dto.setCursor(null);
        return CommonResult.success(qwCustomerService.getCustomerList(dto).getExternalContactList());
    }

    @PostMapping("/editCustomerRemark")
    @Operation(summary = "修改客户备注")
    public CommonResult<Boolean> editCustomerRemark(@RequestBody WeCustomerRemarkReqDTO reqDTO) {
        // The boolean returned by the service is passed through as the result data.
        return CommonResult.success(qwCustomerService.editCustomerRemark(reqDTO));
    }

}
