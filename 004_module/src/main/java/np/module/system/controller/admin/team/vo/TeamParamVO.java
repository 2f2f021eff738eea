/*
 * Holds team query criteria plus paging values. Lombok generates the accessors, setters that
 * return the object so calls can be chained, and a builder; the class is serializable.
 */
package np.module.system.controller.admin.team.vo;

import java.io.Serializable;
import java.util.List;

import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * @description: 团队查询对象
 */
@Data
@Builder
@Accessors(chain = true)
public class TeamParamVO implements Serializable {


    private String teamId;

    private List<String> teamIdList;

    private String teamName;

    private String type;

    private String hospId;

    private String status;

    private Integer pageNo;

    private Integer pageSize;
}
