/*
 * Bundles one message, its message ids and a per-user map of strings for a batch push. Lombok
 * setters return the object for chaining.
 */
package np.module.system.controller.admin.message.vo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import lombok.Data;
import lombok.experimental.Accessors;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.message.MessageDO;

/**
 * 批量消息推送与记录
 *
 */
@Data
@Accessors(chain = true)
public class SendBatchQwMessageVO implements Serializable {

    private MessageDO messageDO;

    private List<String> messageIds;

    /**
     * Keyed by HospitalUserDO objects, so lookups rely on that class's equals and hashCode.
     */
    private Map<HospitalUserDO , List<String>> sendInfos;
}
