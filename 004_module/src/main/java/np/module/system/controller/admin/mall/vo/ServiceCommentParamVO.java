package np.module.system.controller.admin.mall.vo;

import java.math.BigDecimal;
import java.time.LocalDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

/**
 * 服务评价列表查询参数VO
 *
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
@Accessors(chain = true)
public class ServiceCommentParamVO {

	/**
	 * 页码
	 */
	private Integer pageNo;

	/**
	 * 每页条数
	 */
	private Integer pageSize;

	/**
	 * 服务包ID（可选）
	 */
	private String packageId;

	/**
	 * 服务分类ID（可选）
	 */
	private String categoryId;

	/**
	 * 服务人员ID（可选）
	 */
	private String userId;

	/**
	 * 评分筛选（可选）
	 */
	private BigDecimal score;

	/**
	 * 评价状态（可选）
	 */
	private String status;

	/**
	 * 评价时间开始（可选）
	 */
	private LocalDateTime commentStartTime;

	/**
	 * 评价时间结束（可选）
	 */
	private LocalDateTime commentEndTime;

	/**
	 * 关键字搜索（可选）
	 */
	private String keyword;
}
