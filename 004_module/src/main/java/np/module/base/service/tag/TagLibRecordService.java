/*
 * Declares the tag library record service over TagLibRecordDO, adding to the generic MyBatis-Plus
 * CRUD. It lists tag options by parent code, hospital and employee, and builds string-keyed maps
 * of record lists from parent codes with search, hospital and type filters, or from ids and a
 * status. It also deletes by id and parent, adds or edits options and content, resolves tags to
 * DTOs, and changes status per record or per parent.
 */
package np.module.base.service.tag;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.module.base.api.tag.dto.TagLibRecordDTO;
import np.module.base.api.tag.dto.req.TagOptionDTO;
import np.module.base.api.tag.dto.req.TagOptionListDTO;
import np.edc.receive.common.dal.dataobject.tag.TagLibRecordDO;
import np.module.base.enums.tag.TagTypeEnum;
import np.module.system.controller.admin.tag.vo.TagOptionVO;

public interface TagLibRecordService extends IService<TagLibRecordDO> {

    List<TagOptionVO> queryTagLibRecordList(String parentCode, String hospId, String empId);

    Map<String, List<TagLibRecordDO>> mapByParentAndSearch(List<String> parentCodes,String search,String hospId, List<TagTypeEnum> types);

    void delByIdAndParent(String id, String parentId);

    List<TagOptionDTO> addOrEditTagRecord(TagOptionListDTO optionList);

    List<TagLibRecordDTO> getTagLibRecordList(List<String> tags);

    void changeStatus(String id, String status);

    void changeStatusByParentId(String parentId,String status);

    Map<String, List<TagLibRecordDO>> mapParentInIdsAndStatus(List<String> ids, String status);

    void addOrEditTagContent(TagOptionListDTO optionList);
}
