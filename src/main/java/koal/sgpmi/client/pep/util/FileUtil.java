/*
 * Loads client settings from a properties file on the classpath and writes byte arrays to files.
 */
package koal.sgpmi.client.pep.util;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Properties;

/**
 * 配置文件及文件读写工具类
 */
public class FileUtil {

	/**
	 * 类路径下的配置文件
	 */
	public static final String CONFIG_FILE = "/sgpmi-client.properties";

	/**
	 * 读取配置文件(policeCert、SAIP、SAPORT、appCodeOrUrl)
	 * 
	 * @return Properties
	 * @throws Exception
	 */
	public static Properties readFile() throws Exception {
		Properties properties = new Properties();
		InputStream in = FileUtil.class.getResourceAsStream(CONFIG_FILE);
		try {
			properties.load(in);
		} finally {
			in.close();
		}
		return properties;
	}

	/**
	 * 将数据写入文件，文件已存在时覆盖
	 * 
	 * @param fileName
	 *            文件路径
	 * @param data
	 *            数据
	 * @throws Exception
	 */
	public static void writeByteArrayToFile(String fileName, byte[] data) throws Exception {
		// FileOutputStream truncates an existing file before writing, which is what makes this an
		// overwrite.
		FileOutputStream fos = new FileOutputStream(fileName);
		try {
			fos.write(data);
		} finally {
			fos.close();
		}
	}
}
