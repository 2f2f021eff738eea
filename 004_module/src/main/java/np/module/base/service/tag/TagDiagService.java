/*
 * Declares the diagnosis tag service: generic MyBatis-Plus CRUD plus a bulk upload of Excel-parsed
 * rows under a parent code for a hospital, returning an Integer.
 */
package np.module.base.service.tag;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;

import np.module.base.dal.dataobject.tag.TagDiagDO;
import np.module.system.controller.admin.tag.vo.TagDiagImportExcelVO;

/**
* <p>
    * 基础诊断 服务类
    * </p>
*
*/
public interface TagDiagService extends IService<TagDiagDO> {

    Integer uploadTag(String parentCode, List<TagDiagImportExcelVO> list, Boolean updateSupport, String hospId) throws InterruptedException;

}
