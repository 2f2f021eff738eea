/*
 * Maps one row of the api_info table through MyBatis-Plus. Each row holds an app id and secret, an
 * API type, a base URL and a name. The setters return the same object, so a record can be filled
 * in one chained expression. equals, hashCode and toString all cover the same six fields in
 * declaration order, so two objects that compare equal also hash alike.
 */
package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

/**
 * 内网接口信息数据实体类
 *
 **/
@TableName("api_info")
public class ApiInfoDO {
    /**
     * id
     */
    @TableId(type = IdType.AUTO)
    private Integer id;
    /**
     * appid
     */
    private String appId;

    /**
     * appSecret
     */
    private String appSecret;

    /**
     * api类型
     */
    private String apiType;

    /**
     * API地址前缀
     */
    private String apiBaseUrl;

    /**
     * 接口名称
     */
    private String apiName;

    public Integer getId() {
        return this.id;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAppSecret() {
        return this.appSecret;
    }

    public String getApiType() {
        return this.apiType;
    }

    public String getApiBaseUrl() {
        return this.apiBaseUrl;
    }

    public String getApiName() {
        return this.apiName;
    }

    /**
     * Each setter assigns its field and returns this, so calls can chain, e.g. new
     * ApiInfoDO().setAppId(a).setApiBaseUrl(u).setApiName(n).
     */
    public ApiInfoDO setId(final Integer id) {
        this.id = id;
        return this;
    }

    public ApiInfoDO setAppId(final String appId) {
        this.appId = appId;
        return this;
    }

    public ApiInfoDO setAppSecret(final String appSecret) {
        this.appSecret = appSecret;
        return this;
    }

    public ApiInfoDO setApiType(final String apiType) {
        this.apiType = apiType;
        return this;
    }

    public ApiInfoDO setApiBaseUrl(final String apiBaseUrl) {
        this.apiBaseUrl = apiBaseUrl;
        return this;
    }

    public ApiInfoDO setApiName(final String apiName) {
        this.apiName = apiName;
        return this;
    }

    /**
     * Compares all six fields one by one and returns false at the first mismatch. A field that is
     * null on both sides counts as equal.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof ApiInfoDO)) {
            return false;
        }
        final ApiInfoDO aido = (ApiInfoDO) o;
        // The other object must also accept this one through canEqual. A subclass that overrides
        // canEqual can then refuse equality with a plain ApiInfoDO, which keeps a.equals(b) and
        // b.equals(a) in agreement.
        if (!aido.canEqual(this)) {
            return false;
        }
        final Object this$id = getId();
        final Object other$id = aido.getId();
        // Null-safe check: null matches only null; otherwise String or Integer equals decides.
        if (this$id == null) {
            if (other$id != null) {
                return false;
            }
        } else if (!this$id.equals(other$id)) {
            return false;
        }
        final Object this$appId = getAppId();
        final Object other$appId = aido.getAppId();
        if (this$appId == null) {
            if (other$appId != null) {
                return false;
            }
        } else if (!this$appId.equals(other$appId)) {
            return false;
        }
        final Object this$appSecret = getAppSecret();
        final Object other$appSecret = aido.getAppSecret();
        if (this$appSecret == null) {
            if (other$appSecret != null) {
                return false;
            }
        } else if (!this$appSecret.equals(other$appSecret)) {
            return false;
        }
        final Object this$apiType = getApiType();
        final Object other$apiType = aido.getApiType();
        if (this$apiType == null) {
            if (other$apiType != null) {
                return false;
            }
        } else if (!this$apiType.equals(other$apiType)) {
            return false;
        }
        final Object this$apiBaseUrl = getApiBaseUrl();
        final Object other$apiBaseUrl = aido.getApiBaseUrl();
        if (this$apiBaseUrl == null) {
            if (other$apiBaseUrl != null) {
                return false;
            }
        } else if (!this$apiBaseUrl.equals(other$apiBaseUrl)) {
            return false;
        }
        final Object this$apiName = getApiName();
        final Object other$apiName = aido.getApiName();
        if (this$apiName == null) {
            if (other$apiName != null) {
                return false;
            }
        } else if (!this$apiName.equals(other$apiName)) {
            return false;
        }
        return true;
    }

    /**
     * Any ApiInfoDO, or any subclass instance, is accepted here. Subclasses that add fields should
     * override this method together with equals.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof ApiInfoDO;
    }

    /**
     * Starts at 1 and, for each field in the same order as equals, multiplies by 59 and adds the
     * field's hash, or 43 for null. For example, an all-null object gives 1*59+43=102 after id,
     * then 102*59+43=6061 after appId, and so on. Int overflow just wraps around, which Java
     * allows.
     */
    @Override
    public int hashCode() {
        final int PRIME = 59;
        int result = 1;
        final Object $id = getId();
        // id takes part in the hash. Changing id or any other field while the object is a key in a
        // HashMap or HashSet leaves it in the wrong bucket, so it can no longer be found.
        result = result * PRIME + ($id == null ? 43 : $id.hashCode());
        final Object $appId = getAppId();
        result = result * PRIME + ($appId == null ? 43 : $appId.hashCode());
        final Object $appSecret = getAppSecret();
        result = result * PRIME + ($appSecret == null ? 43 : $appSecret.hashCode());
        final Object $apiType = getApiType();
        result = result * PRIME + ($apiType == null ? 43 : $apiType.hashCode());
        final Object $apiBaseUrl = getApiBaseUrl();
        result = result * PRIME + ($apiBaseUrl == null ? 43 : $apiBaseUrl.hashCode());
        final Object $apiName = getApiName();
        result = result * PRIME + ($apiName == null ? 43 : $apiName.hashCode());
        return result;
    }

    /**
     * Prints every field by name, including appSecret, in the same order as equals.
     */
    @Override
    public String toString() {
        return "ApiInfoDO(id=" + getId() + ", appId=" + getAppId() + ", appSecret=" + getAppSecret() + ", apiType=" + getApiType() + ", apiBaseUrl=" + getApiBaseUrl() + ", apiName=" + getApiName() + ")";
    }
}
