/*
 * Maps a HOSPITAL table row to a Lombok data object with chained setters, keyed by its string id
 * for MyBatis-Plus.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

@Data
@Accessors(chain = true)
@TableName("HOSPITAL")
public class Hospital {
	@TableId
	private String id;
	private String organCode;
	private String hospitalCode;
	private String hospitalName;
	private String hospitalAlias;
	private String superOrganName;
}
