package koal.sgpmi.client.ws;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>
 * Java class for testResponse complex type, whose one element is the returned string.
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "testResponse", propOrder = { "_return" })
public class TestResponse {

	@XmlElement(name = "return")
	protected String _return;

	public String getReturn() {
		return _return;
	}

	public void setReturn(String value) {
		this._return = value;
	}

}
