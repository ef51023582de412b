package koal.sgpmi.client.author;

import java.util.List;
import java.util.Map;

import koal.sgpmi.client.bean.AuthorBean;
import koal.sgpmi.client.bean.ReturnAuthorBean;
import koal.sgpmi.client.pep.bean.AuditBean;

/**
 * Authorization operations on an appCode's roles, resources, accounts and user grants. In
 * ClientForAuthor, the pageSize given to setPageSize is sent only when positive. The Ldap methods
 * there need createPkiLadpForCert to have run first. addUserAuthor returns "true", or the
 * service's message prefixed with "error:".
 */
public interface IClientForAuthor {
	/**
	 * 设置页面记录数
	 * @param pageSize 页面记录数
	 */
	public void setPageSize(Integer pageSize);

	/**
	 * 通过用户编码获取授权列表
	 * @param userCode 用户ID（身份标识）
	 * @return List<Map<String,Object>>类型的所有授权信息
	 */
	public ReturnAuthorBean<List<Map<String,Object>>> getAuthorByUserCode(String userCode)throws Exception;

	/**
	 * 根据用户编码获取账号有权限的应用列表
	 * 
	 * @param userCode 用户编码(身份标识)
	 * @param auditBean 审计信息
	 * @return AuthorBean类型的所有授权信息
	 * @throws Exception
	 */
	public AuthorBean getAuthorFromLdapByCode(String userCode, AuditBean auditBean) throws Exception; 

	/**
	 * 维护appCode管理下的资源清单
	 * @param resourceMap 资源键值对
	 * @return 返回操作是否成功
	 * @throws Exception
	 */
	public boolean mgrResourceByAppCode(Map<String,Object> resourceMap)throws Exception;

	/**
	 * 获取appCode管理下的资源清单
	 * @return ReturnAuthorBean
	 * @throws Exception
	 */
	public ReturnAuthorBean<List<Map<String,Object>>> getResourceByAppCode(int pageNum)throws Exception;

	/**
	 * 维护appCode管理下的角色权限
	 * 
	 * @param roleMap 角色键值对
	 * @return 返回操作是否成功
	 * @throws Exception
	 */
	public boolean mgrRoleByAppCode(Map<String, Object> roleMap)throws Exception;

	/**
	 * 获取appCode管理下的角色
	 * @return ReturnAuthorBean
	 * @throws Exception
	 */
	public ReturnAuthorBean<List<Map<String,Object>>> getRoleByAppCode(int pageNum)throws Exception;
	
	/**
	 * 增加单个用户授权（特例化调用方法）
	 * @param userCode
	 * @param roleCode
	 * @param constraintMap
	 * @throws Exception
	 */
	public String addUserAuthor(String userCode,String roleCode, Map<String,Object> constraintMap) throws Exception;
	
	
	/**
	 * 根据用户编码获取分配的账号信息
	 * @param userCode 身份标识证件号
	 * @return ReturnAuthorBean
	 * @throws Exception
	 */
	public ReturnAuthorBean<List<Map<String,Object>>> getAccountInfoByUserCode(Object userCode)throws Exception;
}
