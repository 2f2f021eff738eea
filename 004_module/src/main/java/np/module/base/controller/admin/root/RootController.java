/*
 * Unauthenticated admin endpoints, all marked @PermitAll, that serve startup configuration, image
 * captchas and the server clock. The captcha endpoint writes the expected answer to Redis under a
 * random key and returns that key with the image. A later request can then look the answer up,
 * until it expires.
 */
package np.module.base.controller.admin.root;

import cn.hutool.core.date.LocalDateTimeUtil;
import cn.hutool.core.util.IdUtil;

import com.wf.captcha.SpecCaptcha;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.Resource;
import jakarta.annotation.security.PermitAll;

import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;

import np.framework.common.core.KeyValue;
import np.framework.common.pojo.CommonResult;
import np.module.base.controller.admin.root.vo.SystemRootInfoRespVO;
import np.module.base.factory.BaseRedisFactory;
import np.module.base.service.root.RootService;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import static np.framework.common.pojo.CommonResult.success;

@Tag(name = "无需验证token接口")
@RestController
@RequestMapping("/system/root")
@Validated
public class RootController {
    @Resource
    private RootService rootService;

    // 验证码有效期，毫秒
    private static final long VER_CODE_TIME_OUT = 600000;

    @GetMapping("/get/rootInfo")
    @Operation(summary = "获取系统初始配置信息")
    @PermitAll
    public CommonResult<SystemRootInfoRespVO> getRootInfo() {
        // Delegates entirely to RootService, which assembles the configuration.
        return success(rootService.getRootInfo());
    }

    @GetMapping("/picVerCode")
    @Operation(summary = "获取静态图片验证码")
    @PermitAll
    public CommonResult<Map<String, String>> verCode() {
        // Builds a 130 by 48 pixel image with 5 characters.
        SpecCaptcha captcha = new SpecCaptcha(130, 48, 5);
        // Lower-cased before storing, so the stored answer never contains upper-case letters.
        String code = captcha.text().toLowerCase();
        // A random UUID without hyphens serves as the Redis key and is also returned to the
        // client.
        String verKey = IdUtil.fastSimpleUUID();

        // The 600000 ms timeout means the answer expires after ten minutes.
        BaseRedisFactory.setString(verKey, code, VER_CODE_TIME_OUT);

        Map map = new HashMap();
        map.put("verKey", verKey);
        // The image is sent as a Base64 string, so the client can show it without a second
        // request.
        map.put("image", captcha.toBase64());

        return success(map);
    }

    @GetMapping("/serverTime")
    @Operation(summary = "获取服务器时间")
    @PermitAll
    public CommonResult<KeyValue<String,String>> getServerTime() {
        // formatNormal yields the yyyy-MM-dd HH:mm:ss pattern, using the server's default time
        // zone.
        return success(new KeyValue<>("serverTime",LocalDateTimeUtil.formatNormal(LocalDateTime.now())));
    }
}
