/*
 * Declares the service contract for tag library records, extending MyBatis-Plus IService so the
 * generic CRUD methods over TagLibDO come with it. Its operations take request DTOs or plain
 * string codes and return paged results, option lists, string-keyed maps or DTO lists.
 */
package np.module.base.service.tag;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.module.base.api.hospital.dto.resp.HospitalEnumRespDTO;
import np.module.base.api.tag.dto.TagDTO;
import np.module.base.api.tag.dto.TagLibDTO;
import np.module.base.api.tag.dto.req.FileFieldReqDTO;
import np.module.base.api.tag.dto.req.TagEditReqDTO;
import np.module.base.api.tag.dto.req.TagListReqDTO;
import np.module.base.api.tag.dto.resp.FileFieldRespDTO;
import np.module.base.api.tag.dto.resp.TagListRespDTO;
import np.module.base.api.tag.dto.resp.TagSimpleListRespDTO;
import np.module.base.dal.dataobject.tag.TagLibDO;
import np.module.system.controller.admin.tag.vo.TagOptionVO;
import np.module.system.enums.patient.TagSourceTypeEnum;

/**
 * Callers get both the tag operations declared below and the inherited IService methods, such as
 * save, getById and list, bound to TagLibDO.
 */
public interface TagLibService extends IService<TagLibDO> {
    PageResult<TagListRespDTO> getTagListPage(TagListReqDTO reqDTO);

    String addOrEditTag(TagEditReqDTO reqDTO);

    void changeStatus(String id,String status);

    void deleteTag(String id);

    Map<String, List<HospitalEnumRespDTO>> searchTag(TagListReqDTO reqDTO);

    List<FileFieldRespDTO> getFileField(FileFieldReqDTO reqDTO);

    List<TagOptionVO> queryTagLibByClassCode(String classCode,String type);

    List<TagOptionVO> queryTagClass();

    List<TagListRespDTO> getTagContentList(TagListReqDTO tagListReqDTO);

    List<TagLibDTO> getTagLibContentList(TagListReqDTO tagListReqDTO);

    /**
     * Returns TagLibDO records in a map with String keys for the given list of string values, so
     * callers can look up many tags from one call.
     */
    Map<String, TagLibDO> mapInIds(List<String> values);

    /**
     * Takes its class code and paging inputs from the single TagListReqDTO, since no other
     * parameter is passed.
     */
    PageResult<TagLibDTO> getTagTreeByClassCode(TagListReqDTO reqDTO);

    /**
     * 处理标签
     * @param saveTagDTO
     */
    String saveOrUpdateTag(TagDTO saveTagDTO, TagSourceTypeEnum sourceTypeEnum);

    List<TagLibDO> getSystemTagList(String patientSolvePaths, String classCode, String userId);

    List<TagSimpleListRespDTO> getSimpleTagList(String classCode, String userId);

    List<TagLibDO> getBaseArchiveTag();

    PageResult<TagListRespDTO> getTagContentPageList(TagListReqDTO tagListReqDTO);

    TagListRespDTO getTagDetailByCode(String id);
}
