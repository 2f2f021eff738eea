/*
 * Exposes one POST endpoint, /wx/test/callTest; its handler returns null, which a REST controller
 * sends back as an empty response body.
 */
package np.wx.controller.app.test;

import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;

import lombok.extern.slf4j.Slf4j;

import np.wx.service.qw.IQwCustomerService;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "测试 - 模块")
@RestController
@RequestMapping("/wx/test")
@Slf4j
public class AppTestController {

    @Resource
    private IQwCustomerService wxCustomerService;

    @PostMapping("/callTest")
    public String callback() {
        return null;
    }


}
