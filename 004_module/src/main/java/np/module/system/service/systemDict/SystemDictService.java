/*
 * Declares dictionary operations: a filtered lookup, saving types and records (insert or update in
 * one call), and listing the child entries under one fixed type.
 */
package np.module.system.service.systemDict;

import java.util.List;

import np.module.base.api.systemDict.dto.InsertOrUpdateRecordReqDTO;
import np.module.base.api.systemDict.dto.InsertOrUpdateTypeReqDTO;
import np.module.base.api.systemDict.dto.SystemDictReqDTO;
import np.module.base.api.systemDict.dto.SystemDictRespDTO;
import np.module.system.dal.dataobject.dict.SystemDictDO;

public interface SystemDictService {

    List<SystemDictDO> query(SystemDictReqDTO dto);

    /**
     * An empty id in the request means insert; otherwise the existing entry is updated.
     */
    void insertOrUpdateType(InsertOrUpdateTypeReqDTO dto);

    void insertOrUpdateRecord(InsertOrUpdateRecordReqDTO dto);

    List<SystemDictRespDTO> getFileField();

}
