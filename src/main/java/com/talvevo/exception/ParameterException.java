/*
 * Checked exception for parameter errors, created with or without a detail message.
 */
package com.talvevo.exception;

/**
 * 国安参数相关的异常
 *
 */
public class ParameterException  extends Exception {

	private static final long serialVersionUID = 1L;
	public ParameterException(String message){
		super(message);
	} 
	
	public ParameterException(){
		super();
	} 
}
