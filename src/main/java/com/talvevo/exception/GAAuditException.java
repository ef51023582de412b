/*
 * Checked exception for audit errors that only passes an optional message to Exception.
 */
package com.talvevo.exception;

/**
 * 国安审计相关的异常
 *
 */
public class GAAuditException  extends Exception {

	private static final long serialVersionUID = 1L;
	public GAAuditException(String message){
		super(message);
	} 
	
	public GAAuditException(){
		super();
	} 
}
