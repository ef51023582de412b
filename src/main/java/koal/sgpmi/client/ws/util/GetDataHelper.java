/*
 * Wraps a list of row maps in a ReturnAuthorBean and holds the name of the condition node used in
 * request XML.
 */
package koal.sgpmi.client.ws.util;

import java.util.List;
import java.util.Map;

import koal.sgpmi.client.bean.ReturnAuthorBean;

/**
 * 返回数据封装工具类
 */
public class GetDataHelper {

	/**
	 * 请求报文中查询条件节点名称
	 */
	public static final String SOAP_CONDITION = "condition";

	/**
	 * 将数据列表封装为ReturnAuthorBean
	 * 
	 * @param dataList
	 *            数据列表
	 * @return ReturnAuthorBean
	 */
	public static ReturnAuthorBean<List<Map<String, Object>>> getDataToList(
			List<Map<String, Object>> dataList) {
		return new ReturnAuthorBean<List<Map<String, Object>>>(dataList);
	}
}
