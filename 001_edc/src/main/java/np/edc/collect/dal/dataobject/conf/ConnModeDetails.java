/*
 * Maps one ct_connection_details row, a single setting whose confKey and confValue
 * ConnModeConf.getProperty matches and returns, with Lombok chained accessors.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("ct_connection_details")
public class ConnModeDetails {
	@TableId
	private String id;
	private int modeId;
	private String confType;
	private String confKey;
	private String confDesc;
	private String confValue;
	private int seq;
}
