/*
 * Pairs a display caption with a field name; the constructor takes the caption first.
 */
package koal.sgpmi.client.bean;

/**
 * 字段Bean
 */
public class FieldBean  {
	
	/**
	 * 字段别称
	 */
	public String name = null;
	
	/**
	 * 字段说明
	 */
	public String caption = null;
	
	public FieldBean(String caption, String name) {
		super();
		this.name = name;
		this.caption = caption;
	}
	
}
