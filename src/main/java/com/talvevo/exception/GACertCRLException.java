/*
 * Checked exception for CRL errors; both constructors just forward an optional message to
 * Exception.
 */
package com.talvevo.exception;

/**
 * 国安证书CRL相关的异常
 *
 */
public class GACertCRLException  extends Exception {

	private static final long serialVersionUID = 1L;
	public GACertCRLException(String message){
		super(message);
	} 
	
	public GACertCRLException(){
		super();
	} 
}
