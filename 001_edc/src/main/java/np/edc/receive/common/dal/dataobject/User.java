/*
 * Holds one row of the noon_sys_users table as a mutable object mapped by MyBatis-Plus
 * annotations, with each field bound to a named column and id marked as the primary key. Instances
 * come from the no-argument constructor plus chained setters, from the all-fields constructor, or
 * from the nested builder, which collects values and passes them to that constructor in one call.
 * Equality and hashing both rest on id alone, so two objects with the same id count as one in sets
 * and maps whatever their other fields hold.
 */
package np.edc.receive.common.dal.dataobject;

import com.baomidou.mybatisplus.annotation.TableField;
import com.baomidou.mybatisplus.annotation.TableId;
import com.baomidou.mybatisplus.annotation.TableName;

import np.edc.receive.common.constant.UserType;

@SuppressWarnings("PMD")
@TableName("noon_sys_users")
public class User {
    /**
     * Primary key and the only field that equals and hashCode look at.
     */
    @TableId
    private String id;

    @TableField("user_name")
    private String userName;

    @TableField("user_code")
    private String userCode;

    @TableField("password")
    private String password;

    @TableField("phone")
    private String phone;

    /**
     * Held as the UserType enum rather than a raw string.
     */
    @TableField("user_type")
    private UserType userType;

    /**
     * Flag kept as a string, not a boolean; no accepted values are checked here.
     */
    @TableField("is_valid")
    private String isValid;
    @TableField("is_admin")
    private String isAdmin;

    public static UserBuilder builder() {
        return new UserBuilder();
    }

    @Override
    public boolean equals(final Object obj) {
        // The instanceof test makes a null argument return false and lets a subclass of User
        // compare equal by id.
        if (obj instanceof User) {
            // A null id matches only another null id, so two objects made by new User() are equal.
            if (this.id == null) {
                return ((User) obj).getId() == null;
            }else{
                return this.id.equals(((User) obj).getId()) ;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null id hashes to 0, in step with equals treating all null ids as equal; changing id
        // while the object sits in a hash-based collection leaves it filed under the old hash.
        return this.id == null ? 0 : this.id.hashCode();
    }

    /**
     * Parameter order must match the call in UserBuilder.build, since every argument is a String
     * or UserType and a swap would still compile.
     */
    public User(final String id, final String userName, final String userCode, final String password, final String phone, final UserType userType, final String isValid, final String isAdmin) {
        this.id = id;
        this.userName = userName;
        this.userCode = userCode;
        this.password = password;
        this.phone = phone;
        this.userType = userType;
        this.isValid = isValid;
        this.isAdmin = isAdmin;
    }

    /**
     * Lets an empty object be created and then filled through the setters.
     */
    public User() {
    }

    public String getId() {
        return this.id;
    }

    public String getUserName() {
        return this.userName;
    }

    public String getUserCode() {
        return this.userCode;
    }

    public String getPassword() {
        return this.password;
    }

    public String getPhone() {
        return this.phone;
    }

    public UserType getUserType() {
        return this.userType;
    }

    public String getIsValid() {
        return this.isValid;
    }

    public String getIsAdmin() {
        return this.isAdmin;
    }

    /**
     * Each setter returns this so calls chain, e.g. new User().setId("1").setUserName("a").
     */
    public User setId(final String id) {
        this.id = id;
        return this;
    }

    public User setUserName(final String userName) {
        this.userName = userName;
        return this;
    }

    public User setUserCode(final String userCode) {
        this.userCode = userCode;
        return this;
    }

    public User setPassword(final String password) {
        this.password = password;
        return this;
    }

    public User setPhone(final String phone) {
        this.phone = phone;
        return this;
    }

    public User setUserType(final UserType userType) {
        this.userType = userType;
        return this;
    }

    public User setIsValid(final String isValid) {
        this.isValid = isValid;
        return this;
    }

    public User setIsAdmin(final String isAdmin) {
        this.isAdmin = isAdmin;
        return this;
    }

    /**
     * Fields mirror those of User; any not set stay null in the built object.
     */
    public static class UserBuilder {
        private String id;
        private String userName;
        private String userCode;
        private String password;
        private String phone;
        private UserType userType;
        private String isValid;
        private String isAdmin;

        /**
         * Package-private, so code outside this package reaches the builder through
         * User.builder().
         */
        UserBuilder() {
        }

        public UserBuilder id(final String id) {
            this.id = id;
            return this;
        }

        public UserBuilder userName(final String userName) {
            this.userName = userName;
            return this;
        }

        public UserBuilder userCode(final String userCode) {
            this.userCode = userCode;
            return this;
        }

        public UserBuilder password(final String password) {
            this.password = password;
            return this;
        }

        public UserBuilder phone(final String phone) {
            this.phone = phone;
            return this;
        }

        public UserBuilder userType(final UserType userType) {
            this.userType = userType;
            return this;
        }

        public UserBuilder isValid(final String isValid) {
            this.isValid = isValid;
            return this;
        }

        public UserBuilder isAdmin(final String isAdmin) {
            this.isAdmin = isAdmin;
            return this;
        }

        /**
         * Makes a new User from the current values on each call, so the builder can be reused and
         * later changes do not reach objects already built.
         */
        public User build() {
            return new User(id, userName, userCode, password, phone, userType, isValid, isAdmin);
        }

        /**
         * Prints every held value in field order, with unset fields shown as null.
         */
        public String toString() {
            return "User.UserBuilder(id=" + this.id + ", userName=" + this.userName + ", userCode=" + this.userCode + ", password=" + this.password + ", phone=" + this.phone + ", userType=" + this.userType + ", isValid=" + this.isValid + ", isAdmin=" + this.isAdmin + ")";
        }
    }
}
