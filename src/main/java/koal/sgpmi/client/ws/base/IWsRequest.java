/*
 * Sends one operation name with its condition XML and returns the response XML.
 */
package koal.sgpmi.client.ws.base;

public interface IWsRequest {
    public String request(final String opName, final String condXml) throws Exception;
}
