/*
 * Maps a ct_connection_mode row through MyBatis-Plus. Its detail rows sit in a list marked as no
 * column, so the mapper leaves that list empty and the caller must fill it.
 */
package np.edc.collect.dal.dataobject.conf;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;
import lombok.Data;
import lombok.experimental.Accessors;

import java.util.ArrayList;
import java.util.List;

@Data
@Accessors(chain = true)
@TableName("ct_connection_mode")
public class ConnModeConf {
	@TableId
	private Integer id;
	private String connectionType;
	private String connectionName;
	private String xmlContent;
	
	@TableField(exist = false) 
	private List<ConnModeDetails> details = new ArrayList<>();
	
	/**
	 * The first detail in list order whose confKey equals key wins. Returns null when none match
	 * or details is null, and a null key throws.
	 */
	public String getProperty(final String key) {
		if (details != null) {
			for (final ConnModeDetails detail : details) {
				if (key.equals(detail.getConfKey())) {
					return detail.getConfValue();
				}
			}
		}
		return null;
	}
}
