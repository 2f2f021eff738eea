/*
 * Declares user-ward operations: two batch creation methods whose request lists carry @Valid for
 * bean validation, and a lookup returning lists of UserWardRespVO under Long keys.
 */
package np.module.base.service.user;

import jakarta.validation.Valid;

import java.util.List;
import java.util.Map;

import np.module.base.controller.admin.user.vo.userward.UserWardRespVO;
import np.module.base.controller.admin.user.vo.userward.UserWardSaveReqVO;

public interface UserWardService {
    void createUserWardCover(@Valid List<UserWardSaveReqVO> saveReqVOList);

    void createUserWardAdd(@Valid List<UserWardSaveReqVO> saveReqVOList);

    Map<Long, List<UserWardRespVO>> getUserWardList(List<Long> userIds, List<String> wardIds);
}
