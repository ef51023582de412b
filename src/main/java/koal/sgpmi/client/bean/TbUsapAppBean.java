/*
 * Declares one FieldBean constant for each field of an application record, each pairing a Chinese
 * caption with an upper-case name. ALL_FieldBeanS gathers all five in declaration order.
 */
package koal.sgpmi.client.bean;

public class TbUsapAppBean{ 
	
	public static final FieldBean ID = new FieldBean("编号", "APP_ID"); // 编号
	public static final FieldBean CODE = new FieldBean("应用编码", "APP_CODE"); // 编码
	public static final FieldBean NAME = new FieldBean("应用名称", "APP_NAME"); // 名称
	public static final FieldBean USERNAME = new FieldBean("用户名", "USERNAME"); // 用户名
	public static final FieldBean PASSWD = new FieldBean("口令", "PASSWD"); // 口令
 
	public static final FieldBean[] ALL_FieldBeanS = new FieldBean[] { ID, CODE, NAME, USERNAME, PASSWD };
}
