/*
 * Lists certificate verification errors, each with a numeric code and a Chinese message. Codes 10
 * to 100 are system errors and codes 210 to 300 are business errors.
 */
package koal.sgpmi.client.exception;

public enum CertExceptionType {	
	// 证书错误-系统错误
	CERT_ISNULL_ERROR(10,"证书为空"), CERT_PARSE_ERROR(20, "证书解析出错"), CERT_NOTFINDPARENTCA_ERROR(30, "上级CA未找到，证书链验证未通过"), CERT_PATH_ERROR(100,"证书链验证未通过"),
	// 证书错误-业务错误
	CERT_OUTDATE_ERROR(210, "证书已过期"),CERT_UNENFORCED_ERROR(220,"证书尚未生效"),CERT_ABOLISH_ERROR(300, "证书已废除");
	
	private int errCode;

	private String errMes;

	private CertExceptionType(int errCode, String errMes) {
		this.errCode = errCode;
		this.errMes = errMes;
	}

	public int getErrCode() {
		return errCode;
	}

	/**
	 * Each enum constant exists only once, so these setters change the code or message for every
	 * later user of the constant.
	 */
	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMes() {
		return errMes;
	}

	public void setErrMes(String errMes) {
		this.errMes = errMes;
	}

	
}
