/*
 * Checked exception for certificate-check errors; its constructors only forward an optional
 * message to Exception.
 */
package com.talvevo.exception;

/**
 * 国安证书检查相关的异常
 *
 */
public class GACertCheckException  extends Exception {

	private static final long serialVersionUID = 1L;
	public GACertCheckException(String message){
		super(message);
	} 
	
	public GACertCheckException(){
		super();
	} 
}
