/*
 * LDAP exception subtype for privilege directory errors, which any LDAPException handler also
 * catches.
 */
package com.talvevo.exception;

/**
 * 国安特权LDAP相关的异常
 *
 */
public class PMILDAPException  extends LDAPException {

	private static final long serialVersionUID = 1L;
	public PMILDAPException(String message){
		super(message);
	} 
	
	public PMILDAPException(){
		super();
	} 
}
