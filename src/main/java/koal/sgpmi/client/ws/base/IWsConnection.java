/*
 * Opens an IFace proxy for one call and releases it afterwards.
 */
package koal.sgpmi.client.ws.base;

import koal.sgpmi.client.ws.IFace;

public interface IWsConnection {
    IFace connection() throws Exception;

    void closeConn();
}
