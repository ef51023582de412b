/*
 * Checked exception for privilege-check errors; its constructors only forward an optional message
 * to Exception.
 */
package com.talvevo.exception;

/**
 * 国安权限校验相关的异常
 *
 */
public class GAPrivilegeExcepion  extends Exception {

	private static final long serialVersionUID = 1L;
	public GAPrivilegeExcepion(String message){
		super(message);
	} 
	
	public GAPrivilegeExcepion(){
		super();
	} 
}
