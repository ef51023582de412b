/*
 * Plain HTTP variant of the request transport. The constructor builds the authorization XML once
 * from the application code, user name and password. Each request opens a connection, sends the
 * version, that XML, the operation name and the condition XML, then closes the connection.
 */
package koal.sgpmi.client.ws.base;

import java.util.HashMap;
import java.util.Map;

import koal.sgpmi.client.bean.TbUsapAppBean;
import koal.sgpmi.client.ws.IFace;
import koal.sgpmi.client.ws.xml.XmlUtil;

public class UsapWsBiz implements IWsRequest {

    private IWsConnection wsConn = null;
    private int version;
    private String reqAuthorXml;

    public UsapWsBiz(final int version, final String appCode, final String userName,
            final String pwd, final String webIp) {

        this.version = version;
        // The keys are the name values of TbUsapAppBean's constants; XmlUtil turns the map into
        // the authorization XML sent with every call.
        final Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put(TbUsapAppBean.CODE.name, appCode);
        reqMap.put(TbUsapAppBean.USERNAME.name, userName);
        reqMap.put(TbUsapAppBean.PASSWD.name, pwd);
        reqAuthorXml = XmlUtil.getReqAuthorXml(reqMap);
        if (wsConn == null)
            wsConn = new UsapWsConn(webIp);

    }

    @Override
    public String request(final String opName, final String condXml) throws Exception {
        final IFace port = wsConn.connection();// 查找web服务
        final String dataXml = port.request(version, reqAuthorXml, opName, condXml);// 获取dataxml

        wsConn.closeConn();// 关闭连接
        return dataXml;
    }

}
