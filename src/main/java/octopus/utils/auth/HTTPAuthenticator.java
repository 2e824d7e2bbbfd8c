package octopus.utils.auth;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * A simple name/password authenticator so that clients can access files from HTTP server
 *
 */
public class HTTPAuthenticator extends Authenticator {
    /**
     * Credentials are kept as given and handed back unchanged for every authentication request
     * this authenticator answers.
     */
    String uname, pass;
    public HTTPAuthenticator(String uname, String pass) {
        this.uname = uname;
        this.pass = pass;
    }

    /**
     * Utilize the username and password provided by the user
     */
    protected PasswordAuthentication getPasswordAuthentication() {
        // A new char array is built from the password on each call.
        return new PasswordAuthentication(uname, pass.toCharArray());
    }
}
