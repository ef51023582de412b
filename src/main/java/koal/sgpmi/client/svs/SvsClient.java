/*
 * Client for a line-based signature verification service. init only stores the address. Each
 * PKCS7DataVerify call opens a new socket, sends one line, reads one reply line and closes the
 * socket.
 */
package koal.sgpmi.client.svs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import koal.security.utils.Base64;

/**
 * 签名验证服务器(SVS)客户端。协议：通过TCP发送一行base64编码的PKCS#7签名数据(UTF-8)，SVS返回一行：
 * 验证通过时为原文的base64编码，未通过时为空行
 */
public class SvsClient {

	private static final String CHARSET = "UTF-8";

	/**
	 * SVS地址
	 */
	private String svrIP;

	/**
	 * SVS端口
	 */
	private int nPort;

	/**
	 * 记录SVS地址及端口，不进行连接
	 * 
	 * @param svrIP
	 *            SVS地址
	 * @param nPort
	 *            SVS端口
	 */
	public void init(String svrIP, int nPort) {
		this.svrIP = svrIP;
		this.nPort = nPort;
	}

	/**
	 * 验证PKCS#7签名数据并返回原文
	 * 
	 * @param signedData
	 *            base64编码的PKCS#7签名数据
	 * @return 原文，签名验证未通过时为null
	 * @throws Exception
	 */
	public String PKCS7DataVerify(String signedData) throws Exception {
		Socket socket = new Socket(svrIP, nPort);
		try {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), CHARSET);
			// All whitespace is removed, including line breaks inside wrapped base64, so the data
			// goes out as a single line. The trailing newline ends the request.
			out.write(signedData.replaceAll("\\s", "") + "\n");
			out.flush();
			String reply = new BufferedReader(new InputStreamReader(socket.getInputStream(),
					CHARSET)).readLine();
			// A connection closed before any line (null) and an empty line both mean the signature
			// was not verified.
			if (reply == null || reply.length() == 0) {
				return null;
			}
			return new String(Base64.decode(reply), CHARSET);
		} finally {
			socket.close();
		}
	}
}
