/*
 * Service endpoint interface for the face web service: each method maps to one SOAP operation
 * whose arguments are wrapped in the named request bean and whose String result is read from the
 * matching response bean.
 */
package koal.sgpmi.client.ws;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.ws.RequestWrapper;
import javax.xml.ws.ResponseWrapper;

/**
 * UsapWsBiz and UsapSslWsBiz call request with the protocol version, the authorization string, the
 * operation name and the condition XML, in that order, and treat the returned String as the data
 * XML.
 */
@WebService(name = "IFace", targetNamespace = "http://webService.core.sgpmi.koal/")
@XmlSeeAlso({ ObjectFactory.class })
public interface IFace {

	/**
	 * 
	 * @param arg1
	 * @param arg2
	 * @param arg3
	 * @param arg0
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "request", targetNamespace = "http://webService.core.sgpmi.koal/", className = "Request")
	@ResponseWrapper(localName = "requestResponse", targetNamespace = "http://webService.core.sgpmi.koal/", className = "RequestResponse")
	public String request(
			@WebParam(name = "arg0", targetNamespace = "") int arg0,
			@WebParam(name = "arg1", targetNamespace = "") String arg1,
			@WebParam(name = "arg2", targetNamespace = "") String arg2,
			@WebParam(name = "arg3", targetNamespace = "") String arg3);

	/**
	 * 
	 * @param arg0
	 * @return returns java.lang.String
	 */
	@WebMethod
	@WebResult(targetNamespace = "")
	@RequestWrapper(localName = "test", targetNamespace = "http://webService.core.sgpmi.koal/", className = "Test")
	@ResponseWrapper(localName = "testResponse", targetNamespace = "http://webService.core.sgpmi.koal/", className = "TestResponse")
	public String test(@WebParam(name = "arg0", targetNamespace = "") String arg0);

}
