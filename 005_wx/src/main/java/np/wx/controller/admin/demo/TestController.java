/*
 * Exposes one POST endpoint under /wx/demo/test that hands the request to the injected test
 * service and wraps the list it returns in a success result.
 */
package np.wx.controller.admin.demo;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import java.util.List;

import np.framework.common.pojo.CommonResult;
import np.wx.controller.admin.demo.vo.TestDataReqVO;
import np.wx.controller.admin.demo.vo.TestDataRespVO;
import np.wx.service.demo.TestService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "测试相关 - 接口控制器")
@RestController
@RequestMapping("/wx/demo/test")
public class TestController {

    private static final Logger log = LoggerFactory.getLogger(TestController.class);

    @Resource
    private TestService testService;

    /**
     * 测试接口
     *
     * @return 测试数据
     */
    @PostMapping("/getTestDataList")
    private CommonResult<List<TestDataRespVO>> getTestDataList(TestDataReqVO req) {
        // The request object has no body annotation, so Spring binds its ward code from query or
        // form parameters rather than from a JSON body.
        List<TestDataRespVO> testData = testService.getTestData(req);
        System.out.println(testData);
        // Whatever list the service returns, empty included, is wrapped unchanged.
        return CommonResult.success(testData);
    }

}
