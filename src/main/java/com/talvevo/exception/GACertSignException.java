/*
 * Checked exception for certificate signature errors; its constructors just forward an optional
 * message to Exception.
 */
package com.talvevo.exception;

/**
 * 国安证书签名相关的异常
 *
 */
public class GACertSignException  extends Exception {

	private static final long serialVersionUID = 1L;
	public GACertSignException(String message){
		super(message);
	} 
	
	public GACertSignException(){
		super();
	} 
}
