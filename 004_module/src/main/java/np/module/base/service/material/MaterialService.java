package np.module.base.service.material;

import com.baomidou.mybatisplus.extension.service.IService;

import java.util.List;
import java.util.Map;

import np.framework.common.pojo.PageResult;
import np.message.api.dto.req.PatientMessageReqDTO;
import np.module.base.api.event.dto.resp.ToDoListRespDTO;
import np.module.base.api.material.dto.req.MaterialListReqDTO;
import np.module.base.api.material.dto.req.MaterialsSimpleReqDTO;
import np.module.base.api.material.dto.resp.MaterialDetailRespDTO;
import np.module.base.api.material.dto.resp.MaterialListRespDTO;
import np.module.base.api.material.dto.resp.MaterialsSimpleRespDTO;
import np.module.base.dal.dataobject.hospital.HospitalUserDO;
import np.module.base.dal.dataobject.material.MaterialDO;
import np.module.system.controller.admin.material.vo.MaterialRecordSaveParamVO;
import np.module.system.controller.admin.material.vo.MaterialReqVO;
import np.module.system.controller.admin.patient.vo.PatientMaterialRecordParamVO;
import np.module.system.controller.app.patient.vo.resp.MessageRecordRespVO;

/**
 * 教育材料，包括文章、视频、问卷等
 * Service接口
 */
public interface MaterialService extends IService<MaterialDO> {
    /**
     * 获取教育中心-素材具体信息
     *
     * @param param 素材包
     * @return 素材具体信息
     */
    PageResult<MaterialsSimpleRespDTO> getSimpleMaterialPage(MaterialsSimpleReqDTO param);

    /**
     * 获取素材列表
     *
     * @param param 查询参数
     * @return 返回内容集合
     */
    PageResult<MaterialListRespDTO> getMaterialList(MaterialListReqDTO param);

    /**
     * 通过id查询
     *
     * @param materialId 主键
     * @return 结果
     */
    MaterialDO getByMaterialId(String materialId);

    /**
     * 通过id查询
     *
     * @param materialId 主键
     * @param hospId     医院ID
     * @return 资源
     */
    MaterialDO getByMaterialId(String materialId, String hospId);

    /**
     * 通过id删除
     *
     * @param materialId 主键
     * @param hospId     医院id
     */
    void delByMaterialId(String materialId, String hospId);

    /**
     * 通过id查询
     *
     * @param materialIds 主键
     * @param hospId      医院ID
     * @return 结果
     */
    Map<String, MaterialsSimpleRespDTO> mapInIds(List<String> materialIds, String hospId);

    /**
     * 保存或修改素材
     *
     * @param materialReqDTO 素材实体
     * @return 结果
     */
    Boolean saveOrUpdateMaterial(MaterialReqVO materialReqDTO);

    /**
     * 获取资源
     *
     * @param materialIds 主键
     * @param hospId      医院id
     * @return 教育材料
     */
    List<MaterialDO> listInIdsAndHospId(List<String> materialIds, String hospId);

    /**
     * 详情
     *
     * @param materialId 主键
     * @param hospId     医院id
     * @return 详情
     */
    MaterialDetailRespDTO getMaterialDetail(String materialId, String hospId);

    /**
     * 查询记录
     *
     * @param materialIds 主键集合
     * @param hospId      医院ID
     * @return 教育列表
     */
    List<MaterialsSimpleRespDTO> getMaterialsInIdsAndHospId(List<String> materialIds, String hospId);

    /**
     * 增加素材查看次数
     *
     * @param materialId 素材id
     * @param hospId     医院id
     */
    void addMaterialViewNum(String materialId, String hospId);

    /**
     * 查询患者教育材料
     *
     * @param patientIds 患者IDS
     * @param user       当前登录用户
     * @return 患者列表
     */
    Map<String, List<ToDoListRespDTO>> mapRecordInPatientIds(List<String> patientIds, HospitalUserDO user);

    /**
     * 迁移历史文章到教育测试
     *
     * @param source 文档来源
     * @return 是否成功
     */
    Boolean migrateArticleToEducationalTest(String source);

    /**
     * 保存素材记录、会话记录
     *
     * @param materialRecord 素材记录
     */
    void saveMaterialRecord(MaterialRecordSaveParamVO materialRecord);

    /**
     * 保存素材记录、会话记录
     *
     * @param paramVOList 素材参数
     */
    void saveMaterialRecordByParamList(List<MaterialRecordSaveParamVO> paramVOList);

    /**
     * 查询素材消息记录
     *
     * @param param 参数
     * @return 消息记录
     */
    List<MessageRecordRespVO> getMessageRecordByParam(PatientMaterialRecordParamVO param);

    /**
     * 查询素材记录
     *
     * @param materialId 素材ID
     * @param hospId     医院ID
     * @return 素材数据
     */
    List<MaterialDO> listInMaterialIdsAndHospId(List<String> materialId, String hospId);

    /**
     * 同步医院下文章
     *
     * @param messageList 消息数据
     */
    void syncHospEducation(List<PatientMessageReqDTO> messageList);

    /**
     * 更新记录中的患者ID
     *
     * @param sourcePatientId 原患者ID
     * @param targetPatientId 转患者ID
     * @param hospId          医院ID
     */
    void updateRecordByPatientId(String sourcePatientId, String targetPatientId, String hospId);

    /**
     * 检查标题重复
     *
     * @param title 标题
     * @return 是否存在
     */
    Boolean isExistsMaterialTitle(String title);

    /**
     * 通过id查询
     *
     * @param originMaterialId 主键
     * @return 结果
     */
    MaterialDO getByOriginMaterialId(String originMaterialId);
}
