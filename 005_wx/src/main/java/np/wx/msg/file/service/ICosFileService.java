package np.wx.msg.file.service;

import com.baomidou.mybatisplus.extension.service.IService;

import np.wx.msg.file.entity.CosFile;

/**
 * (CosFile)表服务接口
 *
 */
public interface ICosFileService extends IService<CosFile> {

    /**
     * 根据资源链接查询文件
     *
     * @param url 资源链接
     * @return 文件，不存在时为 null
     */
    CosFile getByUrl(String url);
}
