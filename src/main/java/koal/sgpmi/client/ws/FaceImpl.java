/*
 * JAX-WS client service for the face endpoint. The WSDL location is resolved once, when the class
 * loads. The constructors pass a location and the service QName to Service. Callers construct it,
 * then call getFaceImplPort to get an IFace proxy whose calls go to the FaceImplPort port.
 */
package koal.sgpmi.client.ws;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Logger;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;
import javax.xml.ws.WebEndpoint;
import javax.xml.ws.WebServiceClient;
import javax.xml.ws.WebServiceFeature;

@WebServiceClient(name = "faceImpl", targetNamespace = "http://webService.core.sgpmi.koal/", wsdlLocation = "http://127.0.0.1:9000/ws/face?wsdl")
public class FaceImpl extends Service {

	/**
	 * Set once by the static block. It stays null if the fixed WSDL URL could not be built, and
	 * the no-argument constructor then hands that null to Service.
	 */
	private final static URL FACEIMPL_WSDL_LOCATION;
	private final static Logger logger = Logger.getLogger(koal.sgpmi.client.ws.FaceImpl.class.getName());

	static {
		URL url = null;
		try {
			URL baseUrl = koal.sgpmi.client.ws.FaceImpl.class.getResource(".");
			// The spec is absolute, so the base from getResource would only matter for a relative
			// spec; the result is the fixed remote WSDL address.
			url = new URL(baseUrl, "http://127.0.0.1:9000/ws/face?wsdl");
		} catch (MalformedURLException e) {
			logger.warning(
					"Failed to create URL for the wsdl Location: 'http://127.0.0.1:9000/ws/face?wsdl', retrying as a local file");
			logger.warning(e.getMessage());
		}
		FACEIMPL_WSDL_LOCATION = url;
	}

	public FaceImpl(URL wsdlLocation, QName serviceName) {
		super(wsdlLocation, serviceName);
	}

	public FaceImpl(URL wsdlLocation) {
		super(wsdlLocation, new QName("http://webService.core.sgpmi.koal/", "faceImpl"));
	}

	public FaceImpl() {
		super(FACEIMPL_WSDL_LOCATION, new QName("http://webService.core.sgpmi.koal/", "faceImpl"));
	}

	/**
	 * 
	 * @return returns IFace
	 */
	@WebEndpoint(name = "FaceImplPort")
	public IFace getFaceImplPort() {
		// Both overloads request the same port QName; the varargs overload also applies the given
		// features to the proxy.
		return super.getPort(new QName("http://webService.core.sgpmi.koal/", "FaceImplPort"),
				IFace.class);
	}

	/**
	 * 
	 * @param features
	 *            A list of {@link javax.xml.ws.WebServiceFeature} to configure
	 *            on the proxy. Supported features not in the
	 *            <code>features</code> parameter will have their default
	 *            values.
	 * @return returns IFace
	 */
	@WebEndpoint(name = "FaceImplPort")
	public IFace getFaceImplPort(WebServiceFeature... features) {
		return super.getPort(new QName("http://webService.core.sgpmi.koal/", "FaceImplPort"),
				IFace.class, features);
	}

}
