/*
 * Maps one row of the chat_lib table, which describes a group chat: its owner, team and company
 * ids, member counts, welcome message with attachment and template, linked official account with
 * its QR code, and auto-create settings with a name prefix and start index. Lombok adds chainable
 * setters and a toString, equals and hashCode that cover the BaseDO fields too. Two objects with
 * the same id but different BaseDO values are therefore not equal. The counts are Integer
 * wrappers, so an unset count stays null instead of reading as zero.
 */
package np.module.base.dal.dataobject.chat;

import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import lombok.EqualsAndHashCode;
import lombok.ToString;
import lombok.experimental.Accessors;
import np.framework.mybatis.core.dataobject.BaseDO;

/**
* <p>
* 群信息表
* </p>
*
*/
    @TableName("chat_lib")
@lombok.Data
@Accessors(chain = true)
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
    public class ChatLibDO extends BaseDO {

        /**
         * No key type is given, so the id strategy comes from the global MyBatis-Plus setting, and
         * that configuration decides whether callers must fill this String id before insert.
         */
        @TableId
        private String id;

        /**
         * 群名称
         */
        private String name;

        /**
         * 群主id
         */
        private String ownerId;

        /**
         * 群主名称
         */
        private String ownerName;

        /**
         * 群公告
         */
        private String notice;

        /**
         * 群成员总数
         */
        private Integer totalMemberNum;

        /**
         * 其他群累计返回新增群人数
         */
        private Integer accumulateAddNum;

        /**
         * 其他群累计返回离群人数
         */
        private Integer accumulateLeaveNum;

        /**
         * 微信群id
         */
        private String wxChatId;

        /**
         * 所属团队
         */
        private String teamId;

        /**
         * 群聊二次分组Id
         */
        private String chatGroupId;

        /**
         * 所属公司
         */
        private String hospId;

        /**
         * 欢迎语
         */
        private String welcomeText;

        /**
         * 附件Id
         */
        private String attachmentId;

        /**
         * 附件补充信息
         */
        private String attachmentExtraInfo;

        /**
         * 欢迎语模板Id
         */
        private String welcomeTemplateId;

        /**
         * 关联的公众号Id
         */
        private String mpConfigId;

        /**
         * 公众号二维码
         */
        private String mpQrCode;

        /**
         * 是否自动创建群聊
         */
        private String autoCreateFlag;

        /**
         * 群聊前缀,自动生成群聊时有用
         */
        private String autoCreatePrefix;

        /**
         * 起始下标
         */
        private Integer autoCreateStartNum;

        /**
         * 群码状态
         */
        private String qrCodeState;

        /**
         * 群聊状态
         */
        private String status;

        /**
         * 群拉人数,用于区分开来
         */
        private String memberVersion;

}
