/*
 * Kinds of logged-in user; no codes or fields, only constant names.
 */
package np.edc.receive.common.constant;

/**
 * 登录用户类型
 */
public enum UserType {
	DOCTOR,
	NURSEMANAGER,
	NURSEOFFICER,
	NURSE,
	
	/**
	 * 护士长
	 */
	HCA,
	
	/**
	 * 护理部主任
	 */
	CA,
	UNKOWN,
	DEVICEADMIN,
	EMPLOYEE,
	OTHER,
	ADMINISTRATOR;
	
}
