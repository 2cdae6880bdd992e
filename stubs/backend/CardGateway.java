/*
 * Stand-in for the card and check gateway (XWeb at ApiConstants.gatewayTestURL / gatewayProdUrl),
 * a billing service that can't be reached here. A JDK HTTP server on 127.0.0.1 that takes the
 * app's GatewayRequest document and answers with a GatewayResponse. It creates card and check
 * aliases from the numbers sent (masked numbers, card type) and refuses numbers that can't be
 * valid, and it declines every sale unless a test's own call to approveSales() has made it approve.
 * start() points the app at it through the system property that GatewayXMLParser reads, and
 * forgets that approval and the requests kept.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Node;

public class CardGateway {

	/** The requests received since start(), each as its fields. */
	public static final List<Map<String, String>> requests = new ArrayList<Map<String, String>>();
	private static HttpServer server;
	private static boolean approving;

	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				byte[] reply;
				try {
					reply = answer(exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
				} catch (Exception e) {
					reply = ("<GatewayResponse><ResponseCode>899</ResponseCode><ResponseDescription>" + e + "</ResponseDescription></GatewayResponse>").getBytes(StandardCharsets.UTF_8);
				}
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			});
			server.start();
		}
		requests.clear();
		approving = false;
		System.setProperty("evvanix.gatewayUrl", "http://127.0.0.1:" + server.getAddress().getPort() + "/x-chargeweb.dll");
	}

	/** From now on until the next start(), sales are approved. */
	public static synchronized void approveSales() {
		approving = true;
	}

	static synchronized String answer(byte[] request) throws Exception {
		Map<String, String> r = new LinkedHashMap<String, String>();
		for (Node n = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(request))
				.getDocumentElement().getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				r.put(n.getNodeName(), n.getTextContent().trim());
		requests.add(r);
		String id = "" + (700000 + requests.size());
		switch (r.get("TransactionType")) {
		case "AliasCreateTransaction":
			String card = r.get("AcctNum");
			if (!luhn(card) || !r.get("ExpDate").matches("(0[1-9]|1[0-2])[0-9][0-9]"))
				return reply("801", "INVALID ACCOUNT NUMBER", id, "");
			return reply("000", "ALIAS CREATED", id, "<Alias>CA" + id + "</Alias><CardType>" + cardType(card) + "</CardType><MaskedAcctNum>" + masked(card) + "</MaskedAcctNum>");
		case "CheckAliasCreateTransaction":
			String account = r.get("AccountNumber"), routing = r.get("RoutingNumber");
			if (!account.matches("[0-9]{4,17}") || !routing(routing))
				return reply("801", "INVALID ACCOUNT NUMBER", id, "");
			return reply("000", "ALIAS CREATED", id, "<Alias>CK" + id + "</Alias><AccountNumber>" + masked(account) + "</AccountNumber><RoutingNumber>" + masked(routing) + "</RoutingNumber>");
		case "CreditSaleTransaction":
		case "CheckSaleTransaction":
			return approving ? reply("000", "APPROVED", id, "<Amount>" + r.get("Amount") + "</Amount>") : reply("005", "DECLINED", id, "");
		default:
			return reply("000", "SUCCESS", id, "");
		}
	}

	static String reply(String code, String description, String transactionId, String fields) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><GatewayResponse><ResponseCode>" + code + "</ResponseCode><ResponseDescription>" + description
				+ "</ResponseDescription><TransactionID>" + transactionId + "</TransactionID>" + fields + "</GatewayResponse>";
	}

	/** A card number of 13 to 19 digits whose check digit is right. */
	static boolean luhn(String number) {
		if (!number.matches("[0-9]{13,19}"))
			return false;
		int sum = 0;
		for (int i = 0; i < number.length(); i++) {
			int d = number.charAt(number.length() - 1 - i) - '0';
			sum += i % 2 == 0 ? d : d * 2 > 9 ? d * 2 - 9 : d * 2;
		}
		return sum % 10 == 0;
	}

	/** A routing number of 9 digits whose check digit is right. */
	static boolean routing(String number) {
		if (!number.matches("[0-9]{9}"))
			return false;
		int[] weights = { 3, 7, 1 };
		int sum = 0;
		for (int i = 0; i < 9; i++)
			sum += (number.charAt(i) - '0') * weights[i % 3];
		return sum % 10 == 0;
	}

	static String cardType(String number) {
		if (number.startsWith("4"))
			return "Visa";
		if (number.matches("5[1-5].*|2[2-7].*"))
			return "MasterCard";
		if (number.matches("3[47].*"))
			return "AmericanExpress";
		return number.matches("6(011|5).*") ? "Discover" : "Other";
	}

	/** The number with all but its last four digits as X. */
	static String masked(String number) {
		return "X".repeat(number.length() - 4) + number.substring(number.length() - 4);
	}
}
