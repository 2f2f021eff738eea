/*
 * Maps one row of the api_info table to an object that MyBatis-Plus reads and writes, holding the
 * credentials, base URL, request parameters, validation and timeout for one API. Lombok generates
 * accessors, setters that return this for chaining, and toString, equals and hashCode that also
 * include the BaseDO fields.
 */
package np.module.base.dal.dataobject.apiinfo;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
* <p>
* api_info
* </p>
*
*/
    @TableName("api_info")
@lombok.Data
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
    public class ApiInfoDO extends BaseDO {

        /**
         * The database generates this key on insert, so it stays null on a new object until the
         * row is saved.
         */
        @TableId(type = IdType.AUTO)
        private Integer id;

        /**
         * 应用id
         */
        private String appId;

        /**
         * 应用密钥
         */
        private String appSecret;

        /**
         * 爬取股票序号
         */
        private String apiType;

        /**
         * 请求url
         */
        private String apiBaseUrl;

        /**
         * api名
         */
        private String apiName;

        /**
         * 请求参数
         */
        private String requestParams;

        /**
         * 校验参数
         */
        private String validation;

        /**
         * 调用超时时间
         */
        private Integer timeout;

}
