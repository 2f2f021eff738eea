/*
 * Answers GET /system/health with the constant 0 and calls no service, so a reply shows only that
 * the application handled the request. It is marked @PermitAll, which allows every caller.
 */
package np.module.system.controller.admin.health;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.tags.Tag;

import jakarta.annotation.security.PermitAll;

import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@Tag(name = "system 模块 - 健康检查")
@RestController
@RequestMapping("/system/health")
@Validated
public class HealthController {

    @GetMapping
    @Operation(summary = "健康检查")
    @PermitAll
    public Integer health() {
        return 0;
    }

}
