/*
 * Holds one page of external contact details on top of the shared result fields of CommonResult: a
 * cursor string plus a list where each entry pairs one member's follow record with the contact's
 * own profile. Lombok generates accessors, chained setters that return the object, and equals,
 * hashCode and toString that also cover the superclass fields.
 */
package np.wx.common.model.result;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;

/**
 * 外部联系人详情返回结果
 */
@Data
@Accessors(chain = true)
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
public class QyExternalDetailResult extends CommonResult {

    /** 分页游标 */
    private String next_cursor;

    /** 分页联系人列表 */
    private List<ContractList> external_contact_list;

    /**
     * One list entry; its equals and hashCode compare only its own two fields, as this nested
     * class extends nothing.
     */
    @Data
    @Accessors(chain = true)
    public static class ContractList {

        private FollowInfo follow_info;

        private ExternalContract external_contact;


        // 关注者相关信息
        @Data
        @Accessors(chain = true)
        public static class FollowInfo {

            /** 企业成员用户id */
            private String userid;

            /** 该成员对此外部联系人的备注*/
            private String remark;

            /** 该成员对此外部联系人的描述*/
            private String description;

            /** 该成员添加此人的时间*/
            private String createtime;

            /** 该类添加方式所对应的相关标签*/
            private List<String> tagid;

            /** 该成员对对于此外部联系的备注手机*/
            private List<String> remark_mobiles;

            /** 企业服务人员的添加此用户的渠道*/
            private Integer add_way;

            private String oper_userid;
        }



        /**
         * Profile of the contact itself, kept apart from the member's remarks, tags and mobiles
         * held in FollowInfo.
         */
        @Data
        @Accessors(chain = true)
        public static class ExternalContract{

            /** 客户ID */
            private String external_userid;

            /** 外部联系人的昵称*/
            private String name;

            /** 外部联系人的职位*/
            private String position;

            /** 外部联系人头像*/
            private String avatar;

            /** 外部联系人所在企业的简称*/
            private String  corp_name;

            /** 外部联系人所在企业的主体名称*/
            private String corp_full_name;

            /** 外部联系人的类型*/
            private Integer type;

            /** 外部联系人性别*/
            private Integer gender;

            private String unionid;

            /**
             * Typed as Object, so its content has no fixed shape here and callers must check its
             * runtime type before use.
             */
            private Object external_profile;
        }
    }
}
