/*
 * Checked exception for IO errors; its constructors only forward an optional message to Exception.
 */
package com.talvevo.exception;

/**
 * 国安IO操作相关的异常
 *
 */
public class GAIOException  extends Exception {

	private static final long serialVersionUID = 1L;
	public GAIOException(String message){
		super(message);
	} 
	
	public GAIOException(){
		super();
	} 
}
