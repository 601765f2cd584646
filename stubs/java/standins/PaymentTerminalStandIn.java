// Stand-in for the payment terminal app (http://localhost:7842/payInvoice/{amount}), for this build: it declines.
package standins;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

/**
 * A plain stand-in for the payment terminal app that declines every payment (unpaid). Start it
 * with {@code java -cp target/classes standins.PaymentTerminalStandIn [port]}.
 */
public class PaymentTerminalStandIn {

	/** The answer of the terminal: a payment line whose gateway properties carry a refusal. */
	static final String DECLINED = "{\"pgwProperties\":{\"respCode\":\"51\",\"failureMessage\":\"Declined\"}}";

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/payInvoice/", exchange -> {
			byte[] body = DECLINED.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 7842);
	}
}
