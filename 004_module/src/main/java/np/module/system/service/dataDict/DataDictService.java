package np.module.system.service.dataDict;

import jakarta.validation.Valid;

import java.util.List;

import np.framework.common.pojo.PageResult;
import np.module.base.dal.dataobject.datadict.DataDictDO;
import np.module.system.controller.admin.dataDict.vo.DataDictPageReqVO;
import np.module.system.controller.admin.dataDict.vo.DataDictQueryReqDto;
import np.module.system.controller.admin.dataDict.vo.DataDictSaveReqVO;
import np.module.system.controller.admin.dataDict.vo.InsertOrUpdateDict1ReqDto;
import np.module.system.controller.admin.dataDict.vo.InsertOrUpdateDict2ReqDto;

/**
 * 字典数据 Service 接口
 */
public interface DataDictService {

    /**插入或更新 字典条目*/
    void insertOrUpdateEntry(InsertOrUpdateDict1ReqDto reqDto);

    /**插入或更新 字典含义*/
    void insertOrUpdateMeaning(InsertOrUpdateDict2ReqDto reqDto);


    /**
     * 创建字典数据
     *
     * @param createReqVO 创建信息
     * @return 编号
     */
    String createDataDict(@Valid DataDictSaveReqVO createReqVO);

    /**
     * 更新字典数据
     *
     * @param updateReqVO 更新信息
     */
    void updateDataDict(@Valid DataDictSaveReqVO updateReqVO);

    /**
     * 删除字典数据
     *
     * @param id 编号
     */
    void deleteDataDict(String id);

    /**
     * 获得字典数据
     *
     * @param id 编号
     * @return 字典数据
     */
    DataDictDO getDataDict(String id);


    List<DataDictDO> query(DataDictQueryReqDto reqDto);

    /**
     * 获得字典数据分页
     *
     * @param pageReqVO 分页查询
     * @return 字典数据分页
     */
    PageResult<DataDictDO> getDataDictPage(DataDictPageReqVO pageReqVO);

}
