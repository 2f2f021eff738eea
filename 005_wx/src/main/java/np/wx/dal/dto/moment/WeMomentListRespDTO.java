/*
 * Response listing a publish status for each member userid of a moment; every entry is a nested
 * TaskList, which has no superclass, so its equality covers only its two fields.
 */
package np.wx.dal.dto.moment;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;
import np.wx.api.dto.WxResultDTO;

/**
 * 获取发表内容到客户的客户列表响应DTO
 */
@Data
@EqualsAndHashCode(callSuper = true)
@NoArgsConstructor
@Accessors(chain = true)
public class WeMomentListRespDTO extends WxResultDTO {

	private List<TaskList> task_list;

	@Data
	@NoArgsConstructor
	@Accessors(chain = true)
	public static class TaskList {

		private String userid;

		private String publish_status;
	}
}
