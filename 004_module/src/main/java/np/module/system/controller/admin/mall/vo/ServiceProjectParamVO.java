/*
 * Holds the name, type, team and status filters plus page number and size for a service project
 * query, with Lombok supplying a builder and chaining setters.
 */
package np.module.system.controller.admin.mall.vo;

import java.io.Serializable;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 服务项目入参
 */
@Builder
@Data
@Accessors(chain = true)
public class ServiceProjectParamVO implements Serializable {
    private String name;
    private String type;
    private String teamId;
    private String status;
    private Integer pageNo;
    private Integer pageSize;
}
