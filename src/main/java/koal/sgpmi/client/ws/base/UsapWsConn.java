package koal.sgpmi.client.ws.base;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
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
        final SSLSocketFactory factory = getSslFactory();
        final URL wsdl = new URL(null, webIp + WSDL_PATH, new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(final URL url) throws IOException {
                final HttpsURLConnection conn = (HttpsURLConnection) new URL(url.toExternalForm())
                        .openConnection();
                conn.setSSLSocketFactory(factory);
                return conn;
            }
        });
        port = new FaceImpl(wsdl).getFaceImplPort();
        ((BindingProvider) port).getRequestContext().put(JAXWSProperties.SSL_SOCKET_FACTORY, factory);
        return port;
    }

    /**
     * The JKS is read on the first HTTPS connection.
     */
    private synchronized SSLSocketFactory getSslFactory() throws Exception {
        if (sslFactory == null) {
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
            sslFactory = context.getSocketFactory();
        }
        return sslFactory;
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
