package np.wx.service.tag;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.dal.dataobject.tag.TagLibDO;

/**
 * 标签库
 */
public interface TagLibService extends IService<TagLibDO> {

    /**
     * 添加患者姓名为标签关联
     * @param patientId 患者Id
     * @param name 姓名
     */
    void addPatientNameTag(String patientId, String name);
}
