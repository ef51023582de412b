/*
 * A checked exception for failed verification. It can be built from a message, a cause, or a
 * CertExceptionType, whose message becomes the exception message.
 */
package koal.sgpmi.client.exception;

/** 
* @ClassName: VerifyFalseException 
* @Description: 验证失败异常类
*/
public class VerifyFalseException extends Exception{

	private static final long serialVersionUID = 1L;
	
	public VerifyFalseException() {
		super();
	}
	
	/**
	 * Only errMes reaches the exception; errCode is not kept on the object.
	 */
	public VerifyFalseException(int errCode, String errMes) {
		super(errMes);
	}
	
	public VerifyFalseException(String errMes) {
		// 9999 is the code used when a caller gives only a message.
		this(9999, errMes);
	}
	
	public VerifyFalseException(CertExceptionType certEpType) {
		this(certEpType.getErrCode(), certEpType.getErrMes());
	}
	
	public VerifyFalseException(String message, Throwable cause) {
		super(message, cause);
	}

	public VerifyFalseException(Throwable cause) {
		super(cause);
	}

}
