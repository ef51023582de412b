package koal.sgpmi.client.ws;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/**
 * This object contains factory methods for each Java content interface and Java
 * element interface in the koal.sgpmi.client.ws package.
 * <p>
 * An ObjectFactory allows you to programatically construct new instances of the
 * Java representation for XML content. The Java representation of XML content
 * can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups. Factory
 * methods for each of these are provided in this class.
 * 
 */
@XmlRegistry
public class ObjectFactory {

	/**
	 * These element names use the server.webservice.usap namespace, not the one on IFace. They
	 * apply only to elements built through the JAXBElement factory methods below, which create
	 * root elements for the request, test and response types.
	 */
	private final static QName _TestResponse_QNAME = new QName(
			"http://server.webservice.usap.koal/", "testResponse");
	private final static QName _RequestResponse_QNAME = new QName(
			"http://server.webservice.usap.koal/", "requestResponse");
	private final static QName _Request_QNAME = new QName(
			"http://server.webservice.usap.koal/", "request");
	private final static QName _Test_QNAME = new QName(
			"http://server.webservice.usap.koal/", "test");

	/**
	 * Create a new ObjectFactory that can be used to create new instances of
	 * schema derived classes for package: koal.sgpmi.client.ws
	 * 
	 */
	public ObjectFactory() {
	}

	/**
	 * Create an instance of {@link Test }
	 * 
	 */
	public Test createTest() {
		return new Test();
	}

	/**
	 * Create an instance of {@link RequestResponse }
	 * 
	 */
	public RequestResponse createRequestResponse() {
		return new RequestResponse();
	}

	/**
	 * Create an instance of {@link Request }
	 * 
	 */
	public Request createRequest() {
		return new Request();
	}

	/**
	 * Create an instance of {@link TestResponse }
	 * 
	 */
	public TestResponse createTestResponse() {
		return new TestResponse();
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link TestResponse }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://server.webservice.usap.koal/", name = "testResponse")
	public JAXBElement<TestResponse> createTestResponse(TestResponse value) {
		// A null scope declares a global element, so it is marshalled with this QName no matter
		// where it appears. The value may be null, which gives an element with no content.
		return new JAXBElement<TestResponse>(_TestResponse_QNAME,
				TestResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link RequestResponse }
	 * {@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://server.webservice.usap.koal/", name = "requestResponse")
	public JAXBElement<RequestResponse> createRequestResponse(
			RequestResponse value) {
		return new JAXBElement<RequestResponse>(_RequestResponse_QNAME,
				RequestResponse.class, null, value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Request }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://server.webservice.usap.koal/", name = "request")
	public JAXBElement<Request> createRequest(Request value) {
		return new JAXBElement<Request>(_Request_QNAME, Request.class, null,
				value);
	}

	/**
	 * Create an instance of {@link JAXBElement }{@code <}{@link Test }{@code >}
	 * 
	 */
	@XmlElementDecl(namespace = "http://server.webservice.usap.koal/", name = "test")
	public JAXBElement<Test> createTest(Test value) {
		return new JAXBElement<Test>(_Test_QNAME, Test.class, null, value);
	}

}
