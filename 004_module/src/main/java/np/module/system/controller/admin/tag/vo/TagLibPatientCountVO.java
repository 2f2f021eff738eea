/*
 * Pairs a tag library id with its patient count; outside this package, instances come only from
 * the builder, since the constructor is package-private.
 */
package np.module.system.controller.admin.tag.vo;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 标签库关联的患者数量
 **/
@Data
@Builder
@Accessors(chain = true)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class TagLibPatientCountVO {

    private String tagLibId;

    private Integer patientCount;
}
