/*
 * Uses dom4j to build request condition XML from a map and to read reply XML into a list of maps.
 * The map-to-element conversion is delegated to XmlUtil.getXML.
 */
package koal.sgpmi.client.ws.util;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import koal.sgpmi.client.ws.xml.XmlUtil;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * 请求、返回报文转换工具类
 */
public class XmlHelper {

	/**
	 * 生成查询条件XML：&lt;req&gt;&lt;name&gt;键值对&lt;/name&gt;&lt;/req&gt;
	 * 
	 * @param conMap
	 *            查询条件键值对
	 * @param name
	 *            条件节点名称
	 * @return XML字符串
	 */
	public static String getConditionXml(Map<String, Object> conMap, String name) {
		Element req = new DefaultElement("req");
		// Example: {id=5} with name "condition" gives
		// <req><condition><id>5</id></condition></req>.
		XmlUtil.getXML(conMap, req.addElement(name));
		return req.asXML();
	}

	/**
	 * 读取listTag节点（根节点或其子节点）下每个nodeTag节点为一个Map：子节点名称为键、文本为值；无子节点时以其自身名称为键
	 * 
	 * @param xml
	 *            返回报文
	 * @param listTag
	 *            列表节点名称
	 * @param nodeTag
	 *            数据节点名称
	 * @return 数据列表
	 * @throws Exception
	 */
	public static List<Map<String, Object>> readXmlToDataList(String xml, String listTag,
			String nodeTag) throws Exception {
		List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
		Element root = DocumentHelper.parseText(xml).getRootElement();
		// Only the root and its direct children are checked, so a list node nested deeper is not
		// found and the result is an empty list.
		Element list = listTag.equals(root.getName()) ? root : root.element(listTag);
		if (list == null) {
			return dataList;
		}
		for (Element node : list.elements(nodeTag)) {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			// A leaf such as <row>x</row> becomes {row=x}. Repeated child names overwrite earlier
			// values, and LinkedHashMap keeps keys in first-seen order.
			if (node.elements().isEmpty()) {
				data.put(node.getName(), node.getText());
			}
			for (Element field : node.elements()) {
				data.put(field.getName(), field.getText());
			}
			dataList.add(data);
		}
		return dataList;
	}
}
