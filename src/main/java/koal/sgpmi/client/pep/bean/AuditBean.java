/*
 * Serializable audit type that declares no fields of its own.
 */
package koal.sgpmi.client.pep.bean;

import java.io.Serializable;

/**
 * 审计信息Bean，由调用方传入并随授权查询传递
 */
public class AuditBean implements Serializable {

	private static final long serialVersionUID = 1L;
}
