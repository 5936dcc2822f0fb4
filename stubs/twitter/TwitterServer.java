// Stand-in for the Twitter service: OAuth sign-in, account check and status posts on https://127.0.0.1:443,
// with the self-signed twitter.com certificate of twitter.p12 (the tests' trust store, password "twitter").
package twitter;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

/**
 * The authorize page signs in the account named at start at once and sends the browser back to
 * the callback given with the request token. Tokens live as long as the server. A status over 140
 * characters is refused.
 */
public class TwitterServer implements HttpHandler
{
	private static final Pattern OAUTH_PARAM = Pattern.compile("(\\w+)=\"([^\"]*)\"");

	private final HttpsServer m_Server;
	private final String m_Name;
	private final Map<String, String> m_Callbacks = new HashMap<String, String>();
	private final Map<String, String> m_Verifiers = new HashMap<String, String>();
	private final List<String> m_AccessTokens = new ArrayList<String>();
	private final List<String> m_Statuses = new ArrayList<String>();
	private int m_nLastId = 0;

	public TwitterServer(String name) throws IOException
	{
		m_Name = name;
		m_Server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		try (InputStream in = new FileInputStream(System.getProperty("javax.net.ssl.trustStore"))) {
			char[] password = "twitter".toCharArray();
			KeyStore keys = KeyStore.getInstance("PKCS12");
			keys.load(in, password);
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(keys, password);
			SSLContext tls = SSLContext.getInstance("TLS");
			tls.init(kmf.getKeyManagers(), null, null);
			m_Server.setHttpsConfigurator(new HttpsConfigurator(tls));
		} catch (GeneralSecurityException e) {
			throw new IOException(e);
		}
		m_Server.createContext("/", this);
		m_Server.start();
	}

	public void stop()
	{
		m_Server.stop(0);
	}

	/** The texts posted so far, oldest first. */
	public synchronized List<String> getStatuses() { return new ArrayList<String>(m_Statuses); }

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		// Only the token and verifier are read from the header; oauth_signature and
		// oauth_consumer_key are never checked, whereas Twitter refuses a request whose signature
		// does not match.
		Map<String, String> oauth = oauthParameters(exchange);
		String token = oauth.get("oauth_token");
		String path = exchange.getRequestURI().getPath();
		try {
			if (path.equals("/oauth/request_token") && oauth.containsKey("oauth_callback")) {
				String requestToken = "request" + ++m_nLastId;
				m_Callbacks.put(requestToken, oauth.get("oauth_callback"));
				answer(exchange, 200, "oauth_token=" + requestToken + "&oauth_token_secret=secret" + m_nLastId + "&oauth_callback_confirmed=true");
			} else if (path.equals("/oauth/authorize")) {
				token = query(exchange.getRequestURI().getRawQuery()).get("oauth_token");
				if (!m_Callbacks.containsKey(token)) {
					answer(exchange, 401, "Unknown request token");
					return;
				}
				String verifier = "verifier" + ++m_nLastId;
				m_Verifiers.put(token, verifier);
				exchange.getResponseHeaders().set("Location", m_Callbacks.get(token) + "?oauth_token=" + token + "&oauth_verifier=" + verifier);
				answer(exchange, 302, "");
			} else if (path.equals("/oauth/access_token") && m_Verifiers.containsKey(token)
					&& m_Verifiers.get(token).equals(oauth.get("oauth_verifier"))) {
				m_Callbacks.remove(token);
				m_Verifiers.remove(token);
				// The secret handed out here is never checked afterwards, unlike Twitter, where
				// later requests must be signed with it.
				String accessToken = "access" + ++m_nLastId;
				m_AccessTokens.add(accessToken);
				answer(exchange, 200, "oauth_token=" + accessToken + "&oauth_token_secret=secret" + m_nLastId);
			} else if (!m_AccessTokens.contains(token)) {
				answer(exchange, 401, new JSONObject().put("error", "Could not authenticate you").toString());
			} else if (path.equals("/account/verify_credentials.json")) {
				// Gives only id, name and screen_name, a small part of the user object Twitter
				// returns.
				answer(exchange, 200, user().toString());
			} else if (path.equals("/statuses/update.json") && exchange.getRequestMethod().equals("POST")) {
				String status = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).get("status");
				if (status.codePointCount(0, status.length()) > 140) {
					answer(exchange, 403, new JSONObject().put("error", "Status is over 140 characters.").toString());
					return;
				}
				// Repeated texts are all kept, whereas Twitter refuses a status identical to a
				// recent one of the same account.
				m_Statuses.add(status);
				answer(exchange, 200, new JSONObject().put("id", m_Statuses.size()).put("text", status).put("user", user()).toString());
			} else {
				answer(exchange, 404, "");
			}
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	private JSONObject user() throws JSONException
	{
		return new JSONObject().put("id", 1).put("name", m_Name).put("screen_name", m_Name.replace(" ", ""));
	}

	/** The oauth_ parameters of the Authorization header ("OAuth name="value", ..."). */
	private static Map<String, String> oauthParameters(HttpExchange exchange)
	{
		Map<String, String> params = new HashMap<String, String>();
		String header = exchange.getRequestHeaders().getFirst("Authorization");
		if (header != null) {
			Matcher m = OAUTH_PARAM.matcher(header);
			while (m.find())
				params.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
		}
		return params;
	}

	private static Map<String, String> query(String query)
	{
		Map<String, String> params = new HashMap<String, String>();
		if (query != null)
			for (String pair : query.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0)
					params.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
			}
		return params;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
