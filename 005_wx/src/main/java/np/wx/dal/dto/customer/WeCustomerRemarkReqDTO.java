/*
 * Request that sets the remark details one member keeps on one external contact. The member id and
 * the contact id together pick the pair. The remaining fields carry the values: remark name,
 * description, company, mobile numbers and a remark picture media id. Each setter returns this, so
 * a full request is built by chaining. Equality and toString also take in the inherited fields.
 */
package np.wx.dal.dto.customer;

import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import np.wx.api.dto.WeBaseDTO;

@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class WeCustomerRemarkReqDTO extends WeBaseDTO {
    /**
     * 企业成员的userid
     */
    private String userid;
    /**
     * 企业和第三方联系人的唯一标识
     */
    private String external_userid;
    /**
     * 备注名
     */
    private String remark;

    /**
     * 用户的描述信息
     */
    private String description;

    /**
     * 备注的公司信息
     */
    private String remark_company;

    /**
     * 备注的手机号信息
     */
    private List<String> remark_mobiles;

    /**
     * 备注图片id
     */
    private String remark_pic_mediaid;

    public String getUserid() {
        return userid;
    }

    public String getExternal_userid() {
        return external_userid;
    }

    public String getRemark() {
        return remark;
    }

    public String getDescription() {
        return description;
    }

    public String getRemark_company() {
        return remark_company;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it alter this request.
     */
    public List<String> getRemark_mobiles() {
        return remark_mobiles;
    }

    public String getRemark_pic_mediaid() {
        return remark_pic_mediaid;
    }

    /**
     * Renaming a field changes these hand-written accessor names as well, since each accessor is
     * named to match its field.
     */
    public WeCustomerRemarkReqDTO setUserid(String userid) {
        this.userid = userid;
        return this;
    }

    public WeCustomerRemarkReqDTO setExternal_userid(String external_userid) {
        this.external_userid = external_userid;
        return this;
    }

    public WeCustomerRemarkReqDTO setRemark(String remark) {
        this.remark = remark;
        return this;
    }

    public WeCustomerRemarkReqDTO setDescription(String description) {
        this.description = description;
        return this;
    }

    public WeCustomerRemarkReqDTO setRemark_company(String remark_company) {
        this.remark_company = remark_company;
        return this;
    }

    /**
     * Null and an empty list stay distinct here. Nothing converts one into the other, and the
     * caller's list reference is kept as is.
     */
    public WeCustomerRemarkReqDTO setRemark_mobiles(List<String> remark_mobiles) {
        this.remark_mobiles = remark_mobiles;
        return this;
    }

    public WeCustomerRemarkReqDTO setRemark_pic_mediaid(String remark_pic_mediaid) {
        this.remark_pic_mediaid = remark_pic_mediaid;
        return this;
    }
}
