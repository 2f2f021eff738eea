package np.edc.transfer.api.commonData;

import java.util.List;

import np.edc.transfer.api.commonData.dto.CommonDataQuery;
import np.edc.transfer.api.commonData.dto.CommonDataTQuery;

import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

/**
 * RPC 服务 - 通用取数（由 edc 的 CommonDataApiImpl 提供）
 */
public interface CommonDataApi {

    /**
     * 取数并以 JSON 文本返回
     */
    @PostMapping("/rpc-api/edc/common-data/call-json")
    String callJson(@RequestBody CommonDataQuery query);

    /**
     * 取数并转换为指定实体
     */
    <T> List<T> callEntry(CommonDataTQuery<T> query);
}
