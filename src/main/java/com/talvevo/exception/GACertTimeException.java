/*
 * Checked exception for certificate time-check errors, with a fixed serialVersionUID and an
 * optional message.
 */
package com.talvevo.exception;

/**
 * 国安证书时间校验相关的异常
 *
 */
public class GACertTimeException  extends Exception {

	private static final long serialVersionUID = 4474879698871516900L;
	public GACertTimeException(String message){
		super(message);
	} 
	
	public GACertTimeException(){
		super();
	} 
    
}
