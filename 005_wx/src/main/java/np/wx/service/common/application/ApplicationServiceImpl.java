/*
 * Resolves an application by path, through a Redis JSON cache, or by suite id, straight from the
 * database. In both lookups the row with the highest id wins when several match.
 */
package np.wx.service.common.application;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;

import javax.annotation.Resource;

import np.wx.common.entity.Application;
import np.wx.common.mapper.ApplicationMapper;
import np.wx.core.utils.RedisUtils;

import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 应用 服务实现类
 * </p>
 */
@Service
public class ApplicationServiceImpl extends ServiceImpl<ApplicationMapper, Application> implements IApplicationService {
    @Resource
    private RedisUtils redisUtils;

    @Override
    public Application getByPath(String path) {
        String key = path + "_app";
        String app = (String) redisUtils.get(key);
        if (StringUtils.isEmpty(app)) {
            QueryWrapper<Application> queryWrapper = new QueryWrapper<>();
            // LIMIT 1 keeps getOne from seeing several rows for one path. A missing row is not
            // cached, so every lookup for an unknown path reaches the database.
            Application one = getOne(queryWrapper.lambda().eq(Application::getPath, path).orderByDesc(Application::getId).last("LIMIT 1"));
            if (null == one) {
                return null;
            }
            // 缓存一天
            redisUtils.set(key, JSON.toJSONString(one), 24 * 60 * 60L);
            return one;
        }
        // On each cache hit, the cached JSON is parsed back into a new object.
        return JSON.parseObject(app, Application.class);
    }

    @Override
    public Application getBySuiteId(String suiteId) {
        QueryWrapper<Application> queryWrapper = new QueryWrapper<>();
        // Not cached, unlike getByPath.
        return getOne(queryWrapper.lambda().eq(Application::getSuiteId, suiteId).orderByDesc(Application::getId).last("LIMIT 1"));
    }

}
