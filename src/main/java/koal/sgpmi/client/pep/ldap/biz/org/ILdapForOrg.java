/*
 * Serializable interface that declares no methods of its own.
 */
package koal.sgpmi.client.pep.ldap.biz.org;

import java.io.Serializable;

public interface ILdapForOrg extends Serializable {
}
