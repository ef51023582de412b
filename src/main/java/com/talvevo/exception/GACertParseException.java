/*
 * Checked exception for certificate format errors; its constructors only forward an optional
 * message to Exception.
 */
package com.talvevo.exception;

/**
 * 国安证书格式异常
 *
 */
public class GACertParseException  extends Exception {

	private static final long serialVersionUID = 1L;
	public GACertParseException(String message){
		super(message);
	} 
	
	public GACertParseException(){
		super();
	} 
}
