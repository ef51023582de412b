/*
 * Lists the constraint types, each with a numeric id and a Chinese display name. It offers lookups
 * in both directions: from id to constant, and from display name to id. The name lookup goes
 * through a map of id to name that is built lazily on first use and cached in a static volatile
 * field.
 */
package koal.sgpmi.client.constant;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * PKI目录服务器常量  约束类型
 */
public enum ConstraintType {
	
	VALIDITY_DATE(5000 , "有效期") ,MGR_SCOPE(4000 , "管辖范围"),SEARCH_SCOPE(3000 , "查询范围");
	
	private int id;
	
	private String name;
	
	/**
	 * 存储所用定义数据
	 */
	private static volatile Map<Integer,Object> extMap;

	ConstraintType(int id,String name){
		this.id = id;
		this.name = name;
	}
	
	public int getId() {
		return id;
	}
	
	/**
	 * Matches by display name, not by constant name. For example, "有效期" returns 5000, while null,
	 * empty or unknown names return null.
	 */
	public static Integer getId(String name){
		if(name == null || "".equals(name)) return null;
		// Builds the cache on first use. Two threads arriving together may each build a map, but
		// the maps are equal and the last write is kept.
		if(extMap == null ){
			getAllData();
		}
		for(Integer key : extMap.keySet()){
			if(name.equals(extMap.get(key))){
				return key;
			}
		}
		return null; 
	}

	public String getName() {
		return name;
	}
	
	/**
	 * 获取所有ConstraintType对象，key为getId value为getName方法
	 * @return
	 */
	public static Map<Integer,Object>getAllData(){
		if(extMap == null){
			Map<Integer,Object> allData = new LinkedHashMap<Integer,Object>();
			for(ConstraintType o : ConstraintType.values() ){
				allData.put(o.getId(), o.getName());
			}
			extMap = allData;
		}
		// Returns the cached map itself, so callers share one instance with getId.
		return extMap;
	}
	
	/**
	 * 获取所有ConstraintType对象，key为枚举名 value为getName方法
	 * @return
	 */
	public static Map<String,Object>getAllStrData(){
		// Builds a new map on every call, keyed by enum constant name.
		Map<String,Object> extMap = new LinkedHashMap<String,Object>();
		for(ConstraintType o : ConstraintType.values() ){
			extMap.put(o.toString(),  o.getName());
		}
		return extMap;
	}
	
	/**
	 * Returns null when no constant has this id.
	 */
	public static ConstraintType valueOf(int id) {
		for(ConstraintType is:ConstraintType.values()){
			if(id == is.getId()){
				return is;
			}
		}
		return null;
		}

}
