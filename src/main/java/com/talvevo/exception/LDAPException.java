/*
 * Checked base exception with an optional message; catching it also catches PKILDAPException and
 * PMILDAPException.
 */
package com.talvevo.exception;

/**
 * 国安LDAP相关的异常
 *
 */
public class LDAPException  extends Exception {

	private static final long serialVersionUID = 1L;
	public LDAPException(String message){
		super(message);
	} 
	
	public LDAPException(){
		super();
	} 
}
