/*
 * Stand-in for the signature verification server (SVS), which can't be had here: a small TCP
 * server on 127.0.0.1 that reads one line of base64 PKCS#7 SignedData, checks its signature with
 * BouncyCastle against the signer certificate it carries, and answers one line: the base64 of the
 * signed content, or an empty line when it does not verify.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Base64;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;

public class SvsServer implements Runnable {

	private final ServerSocket server;

	/** Listens on 127.0.0.1:port (0 for a free one) and serves on a daemon thread. */
	public SvsServer(int port) throws Exception {
		server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread thread = new Thread(this, "svs-stand-in");
		thread.setDaemon(true);
		thread.start();
	}

	public int getPort() {
		return server.getLocalPort();
	}

	public void stop() throws Exception {
		server.close();
	}

	@Override
	public void run() {
		while (!server.isClosed()) {
			try {
				Socket socket = server.accept();
				try {
					String signed = new BufferedReader(new InputStreamReader(socket.getInputStream(),
							"UTF-8")).readLine();
					Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
					out.write(verify(signed) + "\n");
					out.flush();
				} finally {
					socket.close();
				}
			} catch (Exception e) {
				// a closed server ends the loop; a failed exchange only ends that connection
			}
		}
	}

	/** The base64 of the signed content, or "" when a signature does not verify. */
	static String verify(String signed) {
		try {
			CMSSignedData data = new CMSSignedData(Base64.getDecoder().decode(signed));
			for (SignerInformation signer : data.getSignerInfos().getSigners()) {
				@SuppressWarnings("unchecked")
				X509CertificateHolder cert = (X509CertificateHolder) data.getCertificates()
						.getMatches(signer.getSID()).iterator().next();
				if (!signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert))) {
					return "";
				}
			}
			return Base64.getEncoder().encodeToString((byte[]) data.getSignedContent().getContent());
		} catch (Exception e) {
			return "";
		}
	}

	/** Argument: [port (default 5000)]. */
	public static void main(String[] args) throws Exception {
		SvsServer svs = new SvsServer(args.length > 0 ? Integer.parseInt(args[0]) : 5000);
		System.out.println("SVS stand-in on 127.0.0.1:" + svs.getPort());
		Thread.currentThread().join();
	}
}
