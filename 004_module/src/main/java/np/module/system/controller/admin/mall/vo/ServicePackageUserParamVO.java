/*
 * Serializable holder with a user id, a single package id and a list of package ids, built through
 * the Lombok builder.
 */
package np.module.system.controller.admin.mall.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Builder
@Accessors(chain = true)
public class ServicePackageUserParamVO implements Serializable {

    private String packageId;

    private String userId;

    private List<String> packageIds;

}
