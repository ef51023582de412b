package koal.sgpmi.client.bean;

/**
 * 授权数据返回Bean
 */
public class ReturnAuthorBean<T> {

	/**
	 * 返回数据
	 */
	private T data;

	public ReturnAuthorBean(T data) {
		this.data = data;
	}

	/**
	 * 获取返回数据
	 * @return data
	 */
	public T getData() {
		return data;
	}
}
