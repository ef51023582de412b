/*
 * HTTPS variant of the request transport: it connects through a keystore-configured UsapWsConn and
 * passes the application code itself as the authorization argument.
 */
package koal.sgpmi.client.ws.base;

import koal.sgpmi.client.ws.IFace;

public class UsapSslWsBiz implements IWsRequest {

    private IWsConnection wsConn = null;
    private int version;
    private String reqAuthorXml;

    public UsapSslWsBiz(final int version, final String appCode, final String jksUrl,
            final String jksPwd, final String webIp) {

        this.version = version;
        this.reqAuthorXml = appCode;
        if (wsConn == null)
            wsConn = new UsapWsConn(webIp, jksUrl, jksPwd);
    }

    @Override
    public String request(final String opName, final String condXml) throws Exception {
        // Each request opens a connection, makes one call and then closes it.
        final IFace port = wsConn.connection();
        final String dataXml = port.request(version, reqAuthorXml, opName, condXml);// 获取dataxml

        wsConn.closeConn();
        return dataXml;
    }

}
