/*
 * LDAP exception subtype for public-key directory errors, which any LDAPException handler also
 * catches.
 */
package com.talvevo.exception;

/**
 * 国安公钥LDAP相关的异常
 *
 */
public class PKILDAPException  extends LDAPException {

	private static final long serialVersionUID = 1L;
	public PKILDAPException(String message){
		super(message);
	} 
	
	public PKILDAPException(){
		super();
	} 
}
