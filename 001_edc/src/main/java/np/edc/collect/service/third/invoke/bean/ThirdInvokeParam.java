/*
 * Carries the inputs for ThirdMethodEnum queries; each query reads only the fields it needs and
 * ignores the rest.
 */
package np.edc.collect.service.third.invoke.bean;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import lombok.experimental.Accessors;

/**
 * 第三方接口调用参数定义
 */
@Builder
@Getter
@Setter
@Accessors(chain = true)
@AllArgsConstructor
@NoArgsConstructor
public class ThirdInvokeParam {

    private String wardCode;
    private List<String> mrnList;
    private List<String> pidList;
    /**
     * listOutPatients2 needs both start and end, returning an empty list if either is null.
     */
    private Date start;
    private Date end;

}
