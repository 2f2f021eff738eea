/*
 * Holds the filters and paging for a medical-record tag query; it is built via the builder, and
 * its setters chain.
 */
package np.module.system.controller.admin.tag.vo;

import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.enums.tag.TagTypeEnum;

/**
 * 病历标签查询参数
 **/
@Data
@Builder
@Accessors(chain = true)
@AllArgsConstructor(access = AccessLevel.PACKAGE)
public class TagRecordParamVO {

    private List<String> parentCodes;

    private String value;

    private String status;

    private List<TagTypeEnum> tagTypes;

    /**
     * These are boxed types, so the paging values and the valueNoRepeat flag stay null when left
     * unset.
     */
    private Integer pageNo;

    private Integer pageSize;

    private Boolean valueNoRepeat;

    private List<String> noSelectIdList;
}
