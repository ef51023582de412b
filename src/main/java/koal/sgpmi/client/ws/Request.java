package koal.sgpmi.client.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for request complex type: arg0 the version, arg1 the credentials, arg2 the
 * operation name and arg3 the condition XML.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "request", propOrder = { "arg0", "arg1", "arg2", "arg3" })
public class Request {

	protected int arg0;
	protected String arg1;
	protected String arg2;
	protected String arg3;

	public int getArg0() {
		return arg0;
	}

	public void setArg0(int value) {
		this.arg0 = value;
	}

	public String getArg1() {
		return arg1;
	}

	public void setArg1(String value) {
		this.arg1 = value;
	}

	public String getArg2() {
		return arg2;
	}

	public void setArg2(String value) {
		this.arg2 = value;
	}

	public String getArg3() {
		return arg3;
	}

	public void setArg3(String value) {
		this.arg3 = value;
	}

}
