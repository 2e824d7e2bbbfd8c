/*
 * Starts the JDK HttpServer on a free loopback port, serving fixed XML behind HTTP Basic
 * authentication. Each test installs a JVM-wide default Authenticator before calling readXML, and
 * teardown clears it again.
 */
package octopus.utils.file;

import static org.junit.Assert.assertEquals;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.InetSocketAddress;
import java.net.URL;

import octopus.utils.auth.HTTPAuthenticator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpServer;

/** A caller outside the auth package reads XML from an HTTP server that asks for a password. */
public class ReadXmlWithAuthenticatorTest {
  private HttpServer server;
  private URL url;

  @Before
  public void startServer() throws IOException {
    // Port 0 lets the system pick a free port, which is read back when the URL is built.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    HttpContext context = server.createContext("/config.xml", exchange -> {
      byte[] body = "<config><name>octopus</name></config>".getBytes("UTF-8");
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    // Only the one user and password pair passes, and any other request is answered with 401.
    context.setAuthenticator(new BasicAuthenticator("octopus") {
      public boolean checkCredentials(String user, String password) {
        return "reader".equals(user) && "secret".equals(password);
      }
    });
    server.start();
    url = new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/config.xml");
  }

  @After
  public void stopServer() {
    // Authenticator.setDefault is process-wide, so clearing it keeps one test's credentials from
    // leaking into later tests.
    Authenticator.setDefault(null);
    server.stop(0);
  }

  @Test
  public void readsWithRightPassword() throws Exception {
    Authenticator.setDefault(new HTTPAuthenticator("reader", "secret"));
    assertEquals("octopus", OctopusFile.readXML(url).getRootElement().getChildText("name"));
  }

  @Test(expected = IOException.class)
  public void wrongPasswordFails() throws Exception {
    // With the wrong password the server keeps refusing, and readXML is expected to end with an
    // IOException.
    Authenticator.setDefault(new HTTPAuthenticator("reader", "wrong"));
    OctopusFile.readXML(url);
  }
}
