/*
 * Serves generic data queries by finding a database configuration for the query's sync type and
 * running the query through the adapter that AdapterStrategyFactory supplies. Both entry points
 * check the sync type in GlobalConfig's dbConfigDtoMap and record it in DbConfigContainer before
 * calling a private helper. callJson serializes the adapter's records to a JSON string with
 * fastjson, while callEntry maps them onto the caller's class.
 */
package np.edc.transfer.api.commonData;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;

import java.util.List;

import np.edc.common.util.ResponseDataReadUtil;
import np.edc.core.container.DbConfigContainer;
import np.edc.core.container.GlobalConfig;
import np.edc.core.dto.DbConfigDto;
import np.edc.core.factory.AdapterStrategyFactory;
import np.edc.enums.ErrorCodeConstants;
import np.edc.transfer.api.commonData.dto.CommonDataQuery;
import np.edc.transfer.api.commonData.dto.CommonDataTQuery;
import np.framework.common.exception.util.ServiceExceptionUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class CommonDataApiImpl implements CommonDataApi {

    private static final Logger log = LoggerFactory.getLogger(CommonDataApiImpl.class);

    @Autowired
    private AdapterStrategyFactory adapterStrategyFactory;

    @Override
    public String callJson(CommonDataQuery query) {
        String result = null;

        // The config check sits outside the try block, so an unknown sync type surfaces as
        // CONFIG_ERROR rather than being rewrapped as INTERFACE_INVOKE_ERROR.
        if(!GlobalConfig.getInst().dbConfigDtoMap.containsKey(query.getSynType())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.CONFIG_ERROR);
        }

        try{
            // The sync type is stored before the adapter is obtained and called, so code that
            // reads DbConfigContainer during the call sees this query's type.
            DbConfigContainer.set(query.getSynType());
            DbConfigDto dbConfigDto = GlobalConfig.getInst().dbConfigDtoMap.get(query.getSynType());
            result = processJson(query, dbConfigDto);
        } catch (Exception e) {
            log.error("接口调用异常", e);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.INTERFACE_INVOKE_ERROR);
        }

        return result;
    }

    @Override
    public <T> List<T> callEntry(CommonDataTQuery<T> query) {
        List<T> result = null;

        if(!GlobalConfig.getInst().dbConfigDtoMap.containsKey(query.getSynType())) {
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.CONFIG_ERROR);
        }

        try{
            DbConfigContainer.set(query.getSynType());
            DbConfigDto dbConfigDto = GlobalConfig.getInst().dbConfigDtoMap.get(query.getSynType());
            result = processEntry(query, dbConfigDto);
        } catch (Exception e) {
            log.error("接口调用异常", e);
            throw ServiceExceptionUtil.exception(ErrorCodeConstants.INTERFACE_INVOKE_ERROR);
        }

        return result;
    }

    private String processJson(CommonDataQuery query, DbConfigDto dbConfigDto) {

        List results = adapterStrategyFactory.getAdapter().commonData(query);

        // An empty or null result list yields null rather than an empty JSON array.
        if (CollUtil.isNotEmpty(results)) {
            // Without a response type map, the records go through dealRecords and that same list
            // is serialized; with a map, the records are first converted through it.
            if (query.getResponseTypeMap() == null || query.getResponseTypeMap().isEmpty()) {
                ResponseDataReadUtil.dealRecords(results, dbConfigDto);
                return JSON.toJSONString(results);
            }

            return JSON.toJSONString(ResponseDataReadUtil.getObjectFromRecords(results, query.getResponseTypeMap(), dbConfigDto));
        }

        return null;
    }

    private <T> List<T> processEntry(CommonDataTQuery<T> query, DbConfigDto dbConfigDto) {

        List results = adapterStrategyFactory.getAdapter().commonData(query);

        // Returns null both when nothing comes back and when the query carries no target class.
        if (CollUtil.isNotEmpty(results) && query.getTClass() != null) {
            return ResponseDataReadUtil.getObjectFromRecords(results, query.getTClass(), dbConfigDto);
        }

        return null;
    }
}
