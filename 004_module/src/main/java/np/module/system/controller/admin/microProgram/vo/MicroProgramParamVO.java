package np.module.system.controller.admin.microProgram.vo;

import java.io.Serializable;
import java.util.List;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.experimental.Accessors;

/**
 * 微程序请求VO
 */
@Accessors(chain = true) @Data @Builder @AllArgsConstructor(access = AccessLevel.PACKAGE)
public class MicroProgramParamVO implements Serializable {

	/**
	 * 名称
	 */
	private String name;

	/**
	 * 场景
	 */
	private String sceneType;

	/**
	 * 服务类型
	 */
	private String serviceType;

	/**
	 * 页面大小
	 */
	private Integer pageSize;

	/**
	 * 页码
	 */
	private Integer pageNo;

	/**
	 * 用户id
	 */
	private List<String> userIds;

	/**
	 * id列表
	 */
	private List<String> idList;

	/**
	 * 登录链接是否存在
	 */
	private Boolean loginUrlExists;
}
