package koal.sgpmi.client.ws.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;
import javax.xml.ws.BindingProvider;

import koal.sgpmi.client.ws.FaceImpl;
import koal.sgpmi.client.ws.IFace;

import com.sun.xml.ws.developer.JAXWSProperties;

/**
 * Connects to the face service at webIp + "ws/face?wsdl". With a JKS, the WSDL and the calls go
 * over TLS: the JKS gives both the client's key and the certificates it trusts. Nothing connects
 * before connection() is called.
 */
public class UsapWsConn implements IWsConnection {

    private static final String WSDL_PATH = "ws/face?wsdl";

    private final String webIp;
    private String jksUrl;
    private String jksPwd;
    private SSLSocketFactory sslFactory;
    private IFace port;

    public UsapWsConn(final String webIp) {
        this.webIp = webIp;
    }

    public UsapWsConn(final String webIp, final String jksUrl, final String jksPwd) {
        this(webIp);
        this.jksUrl = jksUrl;
        this.jksPwd = jksPwd;
    }

    @Override
    public IFace connection() throws Exception {
        if (jksUrl == null) {
            port = new FaceImpl(new URL(webIp + WSDL_PATH)).getFaceImplPort();
            return port;
        }
        // The WSDL is fetched over TLS here and read from a local copy, since the JAX-WS runtime
        // would fetch it again without this JKS.
        final SSLSocketFactory factory = getSslFactory();
        final HttpsURLConnection conn = (HttpsURLConnection) new URL(webIp + WSDL_PATH)
                .openConnection();
        conn.setSSLSocketFactory(factory);
        final File wsdl = File.createTempFile("face", ".wsdl");
        try {
            final InputStream in = conn.getInputStream();
            try {
                Files.copy(in, wsdl.toPath(), StandardCopyOption.REPLACE_EXISTING);
            } finally {
                in.close();
            }
            port = new FaceImpl(wsdl.toURI().toURL()).getFaceImplPort();
        } finally {
            wsdl.delete();
        }
        ((BindingProvider) port).getRequestContext().put(JAXWSProperties.SSL_SOCKET_FACTORY, factory);
        return port;
    }

    /**
     * The JKS is read on the first HTTPS connection.
     */
    private synchronized SSLSocketFactory getSslFactory() throws Exception {
        if (sslFactory == null) {
            sslFactory = getSslContext(jksUrl, jksPwd).getSocketFactory();
        }
        return sslFactory;
    }

    /**
     * A TLS context whose key and trusted certificates both come from the JKS file.
     */
    public static SSLContext getSslContext(final String jksUrl, final String jksPwd) throws Exception {
        final KeyStore jks = KeyStore.getInstance("JKS");
        final InputStream in = new FileInputStream(jksUrl);
        try {
            jks.load(in, jksPwd.toCharArray());
        } finally {
            in.close();
        }
        final KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory
                .getDefaultAlgorithm());
        kmf.init(jks, jksPwd.toCharArray());
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory
                .getDefaultAlgorithm());
        tmf.init(jks);
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return context;
    }

    @Override
    public void closeConn() {
        if (port instanceof java.io.Closeable) {
            try {
                ((java.io.Closeable) port).close();
            } catch (final IOException e) {
                // 关闭失败不影响已返回的数据
            }
        }
        port = null;
    }
}
