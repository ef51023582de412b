/*
 * Names the XML elements and attributes used in authorization request and response messages. It
 * also keeps two shared lists that the static block fills when the class loads. extTypeList holds
 * the id of the validity-date constraint type, and extNameList holds the four extension element
 * names: start date, organization type, organization code and end date. Both lists are public and
 * mutable, so anything added to them is seen by every caller.
 */
package koal.sgpmi.client.constant;

import java.util.ArrayList;
import java.util.List;

/**应用权限描述XML标签
*/  
public class AuthorXMLTag {
	
	/**
	 * After class loading this holds only the validity-date type id taken from ConstraintType.
	 */
	public static List<String> extTypeList = new ArrayList<String>();
	
	public static List<String> extNameList  = new ArrayList<String>();
	
	
	/**
	 * 请求报文根节点
	 */
	public static final String REQ_TAG = "REQ";
	
	/**
	 * 授权根节点
	 */
	public static final String AUTHOR_TAG = "AUTHOR";
	
	/**
	 * 应用系统用户账号标签
	 */
	public static final String USER_CODE_TAG = "USER_CODE";
	
	/**
	 * 角色编码标签
	 */
	public static final String ROLE_CODE_TAG = "ROLE_CODE";
	
	/**
	 * 角色列表标签
	 */
	public static final String ROLES_TAG = "ROLES";
	
	/**
	 * 返回应用用户链接服务的调用-授权状态
	 */
	public static final String LINK_STATUS_TAG = "LINK_STATUS";
	
	/**
	 * 返回应用用户链接服务的调用-返回信息
	 */
	public static final String RESULT_MSG_TAG = "RESULT_MSG";
	
	/**
	 * 约束
	 */
	public static final String CONSTRAINT_TAG = "CONSTRAINT";
	
	/**
	 * 扩展
	 */
	public static final String EXT_TAG = "EXT";
	
	/**
	 * 有效期开始日期
	 */
	public static final String START_DATE_TAG = "START_DATE";

	/**
	 * 管辖范围-单位类型 
	 */
	public static final String ORG_TYPE_TAG = "ORG_TYPE";
	
	/**
	 * 管辖范围-单位编号
	 */
	public static final String ORG_CODE_TAG = "ORG_CODE";
	
	/**
	 * 有效期结束日期
	 */
	public static final String END_DATE_TAG = "END_DATE";
	
	/**
	 * 属性类型
	 */
	public static final String ATT_TYPE_TAG = "type";
	
	/**
	 * 格式
	 */
	public static final String ATT_FORMATE_TAG = "formate";

	
	
	/**
	 * 有效期约束类型编号
	 */
	public static String dateType = String.valueOf(ConstraintType.VALIDITY_DATE.getId());
	
	static{
		// dateType is declared above this block, so it is already "5000" when it is added here.
		extTypeList.add(dateType);
		
		extNameList.add(START_DATE_TAG);  
		extNameList.add(ORG_TYPE_TAG);  
		extNameList.add(ORG_CODE_TAG);     
		extNameList.add(END_DATE_TAG);
	}

}
