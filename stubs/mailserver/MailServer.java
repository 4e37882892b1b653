package mailserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the feedback mail server (http://mail.example/sendEmail.asp), which can't be had
 * here. A small HTTP server on a loopback port: it takes the app's form POST (mailTopic, mailBody,
 * email), writes the mail it would send (To, Subject, body) to its output and answers "ok". The
 * app reaches it through the JVM's proxy settings (http.proxyHost=127.0.0.1, http.proxyPort=port).
 * Start: java stubs/mailserver/MailServer.java [port]
 */
public class MailServer implements HttpHandler {

	private final HttpServer server;
	private final PrintStream out;

	public MailServer(int port, PrintStream out) throws IOException {
		this.out = out;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> form = decode(read(exchange.getRequestBody()));
		int status = 400;
		if ("POST".equals(exchange.getRequestMethod()) && form.containsKey("email")) {
			out.println("To: " + form.get("email"));
			out.println("Subject: " + form.get("mailTopic"));
			out.println();
			out.println(form.get("mailBody"));
			out.println(".");
			status = 200;
		}
		byte[] answer = (status == 200 ? "ok" : "bad request").getBytes("UTF-8");
		exchange.sendResponseHeaders(status, answer.length);
		OutputStream body = exchange.getResponseBody();
		body.write(answer);
		body.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	private static Map<String, String> decode(String body) throws UnsupportedEncodingException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return form;
	}

	public static void main(String[] args) throws IOException {
		MailServer server = new MailServer(args.length > 0 ? Integer.parseInt(args[0]) : 8025, System.out);
		System.out.println("mail server stand-in on 127.0.0.1:" + server.port());
	}
}
