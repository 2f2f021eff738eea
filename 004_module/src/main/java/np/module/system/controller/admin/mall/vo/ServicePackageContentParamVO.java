/*
 * Serializable holder for one package id, created through the Lombok builder or chained setters.
 */
package np.module.system.controller.admin.mall.vo;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Builder
@Accessors(chain = true)
public class ServicePackageContentParamVO  implements Serializable {

    private String packageId;

}
