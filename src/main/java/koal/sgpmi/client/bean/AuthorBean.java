/*
 * Holds one user's authorization for one application: a list of roles, each with its resource
 * codes, plus a set of group ids. setLDAPRoleResource pairs the i-th role string, shaped
 * "code=name", with the i-th resource string, shaped "roles->res1,res2", and appends one RoleBean
 * per pair to the list the constructor created. toRoleOrResoure flattens that list back into a
 * "|"-joined string, preferring resource codes over role codes.
 */
package koal.sgpmi.client.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 授权信息Bean
 */
public class AuthorBean implements Serializable {
	
	private static final long serialVersionUID = 1L;
	/**
	 * 用户编号
	 */
	private String userCode;
	/**
	 * 应用名称
	 */
	private String appName;
	/**
	 * 应用Code
	 */
	private String appCode;
	/**
	 * 角色授权信息列表
	 */
	private List<RoleBean> roleList;
	/**
	 * 用户组信息
	 */
	private Set<Object> groupIDs;
	
	/**
	 * Starts with an empty role list and group set so later appends need no null checks; appName
	 * stays null until set.
	 */
	public AuthorBean(String userCode , String appCode){
		this.userCode = userCode;
		this.appCode = appCode;
		roleList = new ArrayList<RoleBean>();
		groupIDs = new HashSet<Object>();
	}
	
	/**
	 * 设置authorBean中的角色编码、角色名称、资源列表
	 * @param roleList 角色列表
	 * @param resourceList 资源列表
	 * @throws Exception
	 */
	public void setLDAPRoleResource(List<String> roleList , List<String> resourceList) throws Exception{
		// resourceList must hold at least as many entries as roleList, in the same order, because
		// entry i of one is read with entry i of the other. A null or empty roleList adds nothing.
		if (roleList != null && roleList.size() > 0) {
			for(int i = 0;i<roleList.size();i++){
				String role = roleList.get(i);
				String[] roles = role.split("=");
				String roleCode = roles[0];
				// A role string without "=" has no second part, so this index fails.
				String roleName = roles[1];
				RoleBean roleBean = new RoleBean(roleCode);
				roleBean.setRoleName(roleName);

				String resource = resourceList.get(i);
				String resRoleCode = resource.split("->")[0];
				//新增角色对应的资源与传进来的角色是否匹配
				if (!resRoleCode.contains(roleCode)) {
					throw new Exception("资源列表和角色列表中的角色编码不匹配，请检查LDAP节点是否正确");
				}
				String resources = resource.split("->")[1];
				// "-1" is stored as a null resource list, which toRoleOrResoure treats the same as
				// having no resources.
				if(resources.equals("-1")){
					roleBean.setResourceList(null);
				}else{
					List<String> resourceCodeList = new ArrayList<String>();
					// For example, "R01->a,b" gives the list [a, b].
					resourceCodeList.addAll(Arrays.asList(resources.split(",")));
					roleBean.setResourceList(resourceCodeList);
				}
				this.roleList.add(roleBean);
			}
		}
	}

	/**
	 * 获取用户编号
	 * @return userCode
	 */
	public String getUserCode() {
		return userCode;
	}

	/**
	 * 设置用户编号
	 * @param userCode
	 * @return void
	 */
	public void setUserCode(String userCode) {
		this.userCode = userCode;
	}
	
	/**
	 * 获取应用名称
	 * @return  appName
	 */
	public String getAppName() {
		return appName;
	}

	/**
	 * 设置应用名称
	 * @param appName
	 * @return void
	 */
	public void setAppName(String appName) {
		this.appName = appName;
	}

	/**
	 * 获取应用编号
	 * @return  appCode
	 */
	public String getAppCode() {
		return appCode;
	}
	
	/**
	 * 设置应用编号
	 * @param appCode
	 * @return void
	 */
	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	/**
	 * 获取角色列表
	 * @return  roleList
	 */
	public List<RoleBean> getRoleList() {
		return roleList;
	}
	
	/**
	 * 设置角色列表
	 * @param roleList
	 * @return void
	 */
	public void setRoleList(List<RoleBean> roleList) {
		this.roleList = roleList;
	}

	/**
	 * 获取用户组信息
	 * @return  groupIDs
	 */
	public Set<Object> getGroupIDs() {
		return groupIDs;
	}

	/**
	 * 设置用户组信息
	 * @param groupIDs
	 * @return void
	 */
	public void setGroupIDs(Set<Object> groupIDs) {
		this.groupIDs = groupIDs;
	}
	
	/**
	 * 封装角色或资源信息，以"|"分隔
	 * @return
	 */
	public String toRoleOrResoure(){
		StringBuffer resRoleStr 	  = new StringBuffer();
		StringBuffer resResourceStr   = new StringBuffer();
		if(roleList!=null){
			for(int i = 0;i<roleList.size();i++){
				RoleBean rB             = roleList.get(i);
				// The separator is added only when something has already been written, so the
				// result never starts with "|".
				if(i>0 && resRoleStr.toString().length()>0)
					resRoleStr.append("|");
				resRoleStr.append(rB.getRoleCode());		
				List<String> resourceList = rB.getResourceList();
				StringBuffer resIdsStr    = new StringBuffer();
				for(int j = 0;resourceList != null && j<resourceList.size();j++){
					if(j>0 && resIdsStr.toString().length()>0) 
						resIdsStr.append("|");
					resIdsStr.append(resourceList.get(j));
				}
				// Roles with no resources add nothing here. For example, R01 with [a, b] and R02
				// with null give "a|b".
				if(resResourceStr.toString().length()>0 && resIdsStr.toString().length()>0)
					resResourceStr.append("|");
				resResourceStr.append(resIdsStr);
			}
		}
		//有资源返回资源，否则返回角色
		if(resResourceStr.toString().length() > 0){
			return resResourceStr.toString();
		}
		return resRoleStr.toString();
	}
}
