/*
 * Base for clients that fetch data through the web service. initHttp or initHttps must run first
 * to create the IWsRequest transport and set the application code. Subclasses build condition XML
 * with getReqXml, send it through wsBiz, and turn the answer into row maps with getDataList. When
 * needSvs is set, getDataList first checks the PKCS7 signature using the client that initSvs
 * configured.
 */
package koal.sgpmi.client.ws.base;

import java.util.List;
import java.util.Map;

import koal.sgpmi.client.bean.ConditionBean;
import koal.sgpmi.client.exception.VerifyFalseException;
import koal.sgpmi.client.svs.SvsClient;
import koal.sgpmi.client.ws.util.GetDataHelper;
import koal.sgpmi.client.ws.util.XmlHelper;
import koal.sgpmi.client.ws.xml.XmlUtil;

import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

public class ClientForData {
    /**
     * Null until initHttp or initHttps runs; each later call replaces the previous transport.
     */
    protected IWsRequest wsBiz = null;

    protected Integer pageSize = 500;

    protected String appCode = null;

    protected boolean needSvs = false;

    /**
     * Created eagerly but used only when needSvs is true, so initSvs must configure it before any
     * verified read.
     */
    protected SvsClient svsClient = new SvsClient();

    public void initHttp(final int version, final String appCode, final String userName,
            final String pwd, final String webIp) {
        wsBiz = new UsapWsBiz(version, appCode, userName, pwd, webIp);
        this.appCode = appCode;
    }

    public void initHttps(final int version, final String appCode, final String jksUrl,
            final String jksPwd, final String webIp) {
        wsBiz = new UsapSslWsBiz(version, appCode, jksUrl, jksPwd, webIp);
        this.appCode = appCode;
    }

    public void setNeedSvs(final boolean needSvs) {
        this.needSvs = needSvs;
    }

    public void setPageSize(final Integer pageSize) {
        this.pageSize = pageSize;
    }

    public String getAppCode() {
        return appCode;
    }

    public void setAppCode(final String appCode) {
        this.appCode = appCode;
    }

    public Integer getPageSize() {
        return pageSize;
    }

    public boolean isNeedSvs() {
        return needSvs;
    }

    public void initSvs() {
        // Uses a fixed default host and port for the verification server.
        this.initSvs("192.168.190.7", 5000);
    }

    public void initSvs(final String svrIP, final int nPort) {
        svsClient.init(svrIP, nPort);
    }

    /**
     * 根据需要进行证书核验
     * 
     * @param dataXml
     * @param listTag
     * @param nodeTag
     * @return
     * @throws Exception
     * @see koal.sgpmi.client.ws.base.ClientForData#needSvs
     */
    protected List<Map<String, Object>> getDataList(final String dataXml, final String listTag,
            final String nodeTag) throws Exception {
        List<Map<String, Object>> dataList = null;
        if (needSvs) {
            // A null result is treated as failed verification; otherwise the recovered signed
            // content, not the raw input, is what gets parsed.
            final String origin = svsClient.PKCS7DataVerify(dataXml);
            if (null == origin) {
                throw new VerifyFalseException("签名验证失败");
            }
            dataList = XmlHelper.readXmlToDataList(origin, listTag, nodeTag);
        } else
            dataList = XmlHelper.readXmlToDataList(dataXml, listTag, nodeTag);
        return dataList;
    }

    /**
     * 生成查询条件的xml
     * 
     * @param conMap
     * @param condList
     * @param eltName 查询条件子节点的名称
     * @return
     * @throws Exception
     */
    protected String getReqXml(final Map<String, Object> conMap, final List<ConditionBean> condList,
            final String eltName) throws Exception {
        // Result shape: a req root holding the eltName element filled from conMap, followed by the
        // condition element when there is one.
        final Element req = new DefaultElement("req");
        final Element userElement = new DefaultElement(eltName);
        XmlUtil.getXML(conMap, userElement);
        req.add(userElement);
        // The condition element is added only for a non-empty list, so a null or empty list yields
        // just req with the eltName element.
        if (condList != null && condList.size() != 0) {
            final Element condElement = new DefaultElement(GetDataHelper.SOAP_CONDITION);
            XmlUtil.getCondXML(condList, condElement);
            req.add(condElement);
        }
        return req.asXML();
    }
}
