/**
 * Sets the default XML namespace for JAXB-bound types in this package.
 */
@XmlSchema(namespace = "http://server.webservice.ums.koal/")
package koal.sgpmi.client.ws;

import javax.xml.bind.annotation.XmlSchema;
