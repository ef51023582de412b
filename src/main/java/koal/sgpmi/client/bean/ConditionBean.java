/*
 * Query condition of field, operator and value, all set once by the constructor and only read
 * afterwards; XmlUtil.getCondXML turns each one into an element named after the field, with the
 * operator as an attribute and the value as text.
 */
package koal.sgpmi.client.bean;

/**
 * 查询条件Bean
 */
public class ConditionBean {

	/**
	 * 字段名称
	 */
	private String field;

	/**
	 * 运算符，如=、>、like
	 */
	private String operator;

	/**
	 * 条件值
	 */
	private Object value;

	public ConditionBean(String field, String operator, Object value) {
		this.field = field;
		this.operator = operator;
		this.value = value;
	}

	public String getField() {
		return field;
	}

	public String getOperator() {
		return operator;
	}

	public Object getValue() {
		return value;
	}
}
