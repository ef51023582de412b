package koal.sgpmi.client.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 角色信息Bean
 */
public class RoleBean implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 角色编码
	 */
	private String roleCode;
	/**
	 * 角色名称
	 */
	private String roleName;
	/**
	 * 资源编码列表，角色无资源时为null
	 */
	private List<String> resourceList;

	public RoleBean(String roleCode) {
		this.roleCode = roleCode;
	}

	/**
	 * 获取角色编码
	 * @return roleCode
	 */
	public String getRoleCode() {
		return roleCode;
	}

	/**
	 * 获取角色名称
	 * @return roleName
	 */
	public String getRoleName() {
		return roleName;
	}

	/**
	 * 设置角色名称
	 * @param roleName
	 */
	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	/**
	 * 获取资源编码列表
	 * @return resourceList
	 */
	public List<String> getResourceList() {
		return resourceList;
	}

	/**
	 * 设置资源编码列表
	 * @param resourceList
	 */
	public void setResourceList(List<String> resourceList) {
		this.resourceList = resourceList;
	}
}
