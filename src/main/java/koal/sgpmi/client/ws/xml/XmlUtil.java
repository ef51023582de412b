/*
 * Builds request XML with dom4j from maps and condition beans, and checks reply XML for success.
 * getXML walks a map recursively, adding one child element per key, and turns leaf values into
 * text through toText. getCondXML and getReqAuthorXml use the same conversion.
 */
package koal.sgpmi.client.ws.xml;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import koal.sgpmi.client.bean.ConditionBean;
import koal.sgpmi.client.constant.AuthorXMLTag;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.tree.DefaultElement;

/**
 * 请求报文XML工具类
 */
public class XmlUtil {

	/**
	 * 日期节点的格式
	 */
	public static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * 条件节点中运算符属性名
	 */
	public static final String ATT_OPERATOR_TAG = "operator";

	/**
	 * 将Map的每个键值对作为子节点加入parent：Map值嵌套其键值对，List值在节点内加入各项（Map项嵌套其键值对），
	 * 日期按yyyy-MM-dd HH:mm:ss，null为空节点，其余取其文本
	 * 
	 * @param dataMap
	 *            键值对
	 * @param parent
	 *            父节点
	 */
	@SuppressWarnings("unchecked")
	public static void getXML(Map<String, Object> dataMap, Element parent) {
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			Element element = parent.addElement(entry.getKey());
			Object value = entry.getValue();
			// Example: {a={b=1}, c=[x, y], d=null} gives <a><b>1</b></a><c>xy</c><d/>. Text items
			// of a list are joined into one text without separators.
			if (value instanceof Map) {
				getXML((Map<String, Object>) value, element);
			} else if (value instanceof List) {
				for (Object item : (List<Object>) value) {
					if (item instanceof Map) {
						// All map items of a list nest inside the same element, so their keys
						// become sibling elements there.
						getXML((Map<String, Object>) item, element);
					} else {
						element.addText(toText(item));
					}
				}
			} else {
				element.addText(toText(value));
			}
		}
	}

	private static String toText(Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Date) {
			// A new formatter is created on each call because SimpleDateFormat is not thread-safe
			// and this static method can be called from many threads.
			return new SimpleDateFormat(DATE_FORMAT).format((Date) value);
		}
		return value.toString();
	}

	/**
	 * 每个查询条件生成一个以字段名命名的子节点，运算符为其operator属性，条件值为其文本
	 * 
	 * @param condList
	 *            查询条件
	 * @param parent
	 *            父节点
	 */
	public static void getCondXML(List<ConditionBean> condList, Element parent) {
		for (ConditionBean cond : condList) {
			// Field names are used directly as element names, so each one must be a valid XML
			// name.
			Element element = parent.addElement(cond.getField());
			element.addAttribute(ATT_OPERATOR_TAG, cond.getOperator());
			element.addText(toText(cond.getValue()));
		}
	}

	/**
	 * 生成请求身份XML，如&lt;AUTHOR&gt;&lt;APP_CODE&gt;..&lt;/APP_CODE&gt;...&lt;/AUTHOR&gt;
	 * 
	 * @param reqMap
	 *            应用编码、用户名、口令
	 * @return XML字符串
	 */
	public static String getReqAuthorXml(Map<String, Object> reqMap) {
		Element author = new DefaultElement(AuthorXMLTag.AUTHOR_TAG);
		getXML(reqMap, author);
		return author.asXML();
	}

	/**
	 * 维护操作是否成功：返回报文的RESULT_MSG为true时成功
	 * 
	 * @param replyXml
	 *            返回报文
	 * @return 是否成功
	 * @throws Exception
	 */
	public static boolean reqIsSuccess(String replyXml) throws Exception {
		String resultMsg = DocumentHelper.parseText(replyXml).getRootElement()
				.elementTextTrim(AuthorXMLTag.RESULT_MSG_TAG);
		// A missing tag gives null, and any text other than "true" (in any letter case) counts as
		// failure.
		return "true".equalsIgnoreCase(resultMsg);
	}
}
