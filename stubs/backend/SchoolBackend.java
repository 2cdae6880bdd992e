/*
 * Stand-in for the school backend, the SOAP service at ApiConstants.kKTBaseURL, which can't be
 * reached here. A JDK HTTP server on 127.0.0.1 that keeps its records in memory, seeded from
 * stubs/backend/seed.txt. It dispatches on the local name of the request's first body element
 * and answers with unprefixed elements computed from the stored records and the request.
 * start() points the app at it through the system property that XMLParser reads.
 */
package backend;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SchoolBackend {

	static final Map<String, List<Map<String, String>>> tables = new HashMap<String, List<Map<String, String>>>();
	static final Map<String, byte[]> files = new HashMap<String, byte[]>();
	static final Map<String, Function<Map<String, String>, String>> operations = new HashMap<String, Function<Map<String, String>, String>>();
	private static HttpServer server;

	/** Starts the server once, reloads the seed, and points the app at it. */
	public static synchronized String start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", exchange -> {
				byte[] reply;
				int code = 200;
				try {
					String path = exchange.getRequestURI().getPath();
					reply = path.startsWith("/files/") ? file(path.substring(7))
							: answer(exchange.getRequestBody().readAllBytes()).getBytes(StandardCharsets.UTF_8);
				} catch (Exception e) {
					code = 500;
					reply = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
				}
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(code, reply.length);
				OutputStream out = exchange.getResponseBody();
				out.write(reply);
				out.close();
			});
			server.start();
		}
		load();
		CardGateway.start();
		String url = base() + "/service1.asmx";
		System.setProperty("evvanix.serviceUrl", url);
		return url;
	}

	static String base() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** A file the app uploaded, else one of the seed's files in stubs/backend/files. */
	static synchronized byte[] file(String name) throws IOException {
		byte[] data = files.get(name);
		return data != null ? data : Files.readAllBytes(Paths.get("stubs/backend/files", name));
	}

	/** Keeps a file that the app sent in Base64 and returns the link that serves it. */
	static String stored(String base64, String extension) {
		String name = (files.size() + 1) + "." + extension;
		files.put(name, Base64.getMimeDecoder().decode(base64));
		return base() + "/files/" + name;
	}

	/** Reads the seed: one record a line, its table, then field=value pairs, all separated by " | ". A value's ${server} is this server's address. */
	static synchronized void load() throws IOException {
		tables.clear();
		files.clear();
		for (String line : Files.readAllLines(Paths.get("stubs/backend/seed.txt"), StandardCharsets.UTF_8)) {
			if (line.trim().isEmpty() || line.startsWith("#"))
				continue;
			String[] parts = line.split(" \\| ");
			Map<String, String> row = new LinkedHashMap<String, String>();
			for (int i = 1; i < parts.length; i++) {
				int eq = parts[i].indexOf('=');
				row.put(parts[i].substring(0, eq).trim(), parts[i].substring(eq + 1).trim().replace("${server}", base()));
			}
			table(parts[0].trim()).add(row);
		}
	}

	static synchronized String answer(byte[] request) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(new ByteArrayInputStream(request))
				.getElementsByTagNameNS("*", "Body").item(0);
		Element call = firstElement(body.getFirstChild());
		Map<String, String> fields = new HashMap<String, String>();
		for (Element e = firstElement(call.getFirstChild()); e != null; e = firstElement(e.getNextSibling()))
			fields.put(e.getLocalName(), e.getTextContent().trim());
		// the fields of records sent inside a field (a filestream's docStream, docDesc, docName), unless a field has the name
		org.w3c.dom.NodeList nested = call.getElementsByTagNameNS("*", "*");
		for (int i = 0; i < nested.getLength(); i++)
			fields.putIfAbsent(nested.item(i).getLocalName(), nested.item(i).getTextContent().trim());
		String op = call.getLocalName();
		Function<Map<String, String>, String> operation = operations.get(op);
		if (operation == null)
			throw new IllegalArgumentException("no operation " + op + " " + fields);
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ op + "Response><" + op + "Result>" + operation.apply(fields) + "</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>";
	}

	private static Element firstElement(Node n) {
		while (n != null && n.getNodeType() != Node.ELEMENT_NODE)
			n = n.getNextSibling();
		return (Element) n;
	}

	// ---- records

	public static List<Map<String, String>> table(String name) {
		List<Map<String, String>> rows = tables.get(name);
		if (rows == null)
			tables.put(name, rows = new ArrayList<Map<String, String>>());
		return rows;
	}

	static List<Map<String, String>> find(String name, Predicate<Map<String, String>> test) {
		List<Map<String, String>> found = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : table(name))
			if (test.test(row))
				found.add(row);
		return found;
	}

	/** The rows whose fields equal the given field, value pairs. */
	public static List<Map<String, String>> where(String name, String... fieldValues) {
		return find(name, row -> {
			for (int i = 0; i < fieldValues.length; i += 2)
				if (!fieldValues[i + 1].equals(row.get(fieldValues[i])))
					return false;
			return true;
		});
	}

	public static Map<String, String> one(String name, String... fieldValues) {
		List<Map<String, String>> rows = where(name, fieldValues);
		return rows.isEmpty() ? null : rows.get(0);
	}

	/** Stores a new record with the next free number as its id field, given the other field, value pairs. */
	static Map<String, String> added(String name, String idField, String... fieldValues) {
		int id = 0;
		for (Map<String, String> row : table(name))
			id = Math.max(id, Integer.parseInt(row.getOrDefault(idField, "0")));
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put(idField, "" + (id + 1));
		for (int i = 0; i < fieldValues.length; i += 2)
			row.put(fieldValues[i], fieldValues[i + 1]);
		table(name).add(row);
		return row;
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	/** Each row as an element named tag, with a child element for each field but the password. */
	static String records(String tag, List<Map<String, String>> rows) {
		StringBuilder out = new StringBuilder();
		for (Map<String, String> row : rows) {
			out.append('<').append(tag).append('>');
			for (Map.Entry<String, String> f : row.entrySet())
				if (!f.getKey().equals("password"))
					out.append('<').append(f.getKey()).append('>').append(escape(f.getValue())).append("</").append(f.getKey()).append('>');
			out.append("</").append(tag).append('>');
		}
		return out.toString();
	}

	static String status(String code, String msg) {
		return "<Status><StatusCode>" + code + "</StatusCode><Msg>" + escape(msg) + "</Msg></Status>";
	}

	static List<Map<String, String>> page(List<Map<String, String>> rows, Map<String, String> r) {
		int size = Integer.parseInt(r.get("PageSize")), from = (Integer.parseInt(r.get("PageNumber")) - 1) * size;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size()));
	}

	static Map<String, String> join(Map<String, String> a, Map<String, String> b) {
		Map<String, String> row = new LinkedHashMap<String, String>(a);
		if (b != null)
			row.putAll(b);
		return row;
	}

	/** The row with its feed's like count and whether this user likes it. */
	static Map<String, String> liked(Map<String, String> row, String feedType, String feedId, String userId) {
		Map<String, String> reply = new LinkedHashMap<String, String>(row);
		reply.put("likeCount", "" + where("Like", "feedType", feedType, "feedId", feedId, "status", "1").size());
		reply.put("likeStatus", one("Like", "feedType", feedType, "feedId", feedId, "userId", userId, "status", "1") == null ? "0" : "1");
		return reply;
	}

	/** The rows of a school: all its classes' unless the request names one (a parent's -1: those of the user's children). */
	static List<Map<String, String>> ofSchool(String name, Map<String, String> r) {
		String classId = r.getOrDefault("classId", "0");
		List<String> classes = classId.equals("-1") ? parentClasses(r.get("userId")) : List.of("0", classId);
		return find(name, row -> row.get("schoolId").equals(r.get("schoolId")) && (classId.equals("0") || classes.contains(row.get("classId"))));
	}

	/** The classes whose posts a parent is shown: the whole school's (0) and those of the user's children. */
	static List<String> parentClasses(String userId) {
		List<String> classes = new ArrayList<String>(List.of("0"));
		for (Map<String, String> contact : where("Contact", "userId", userId))
			for (Map<String, String> link : where("ChildContact", "contactId", contact.get("contactId")))
				classes.add(one("Child", "childId", link.get("childId")).get("classId"));
		return classes;
	}

	/** The user who logs in with this name or phone number. */
	static Map<String, String> login(String name) {
		List<Map<String, String>> users = find("User", u -> name.equalsIgnoreCase(u.get("loginName")) || name.equals(u.get("loginPhone")));
		return users.isEmpty() ? null : users.get(0);
	}

	/** Checks a code sent to the user, marking the phone as verified when it matches. */
	static String verify(Map<String, String> verification, String code) {
		if (verification == null || !verification.get("smsCode").equals(code))
			return status("-1", "Wrong code");
		one("User", "userId", verification.get("userId")).put("isPhoneVerified", "1");
		return status("1", "Verified");
	}

	/** Gives the user a new verification code and sends it over the channel: the phone, or the e-mail. */
	static void sendCode(Map<String, String> user, String channel) {
		Map<String, String> verification = added("Verification", "requestId", "userId", user.get("userId"), "smsCode", "" + (1000 + new Random().nextInt(9000)));
		user.put("requestId", verification.get("requestId"));
		resend(verification, channel);
	}

	/** Sends the user's code again: it goes to the outbox that stands for the SMS and mail gateways. */
	static String resend(Map<String, String> verification, String channel) {
		if (verification == null)
			return status("-1", "No such request");
		Map<String, String> user = one("User", "userId", verification.get("userId"));
		Map<String, String> message = new LinkedHashMap<String, String>();
		message.put("to", user.get(channel));
		message.put("text", verification.get("smsCode"));
		table("Outbox").add(message);
		return status("0", "Sent");
	}

	static final java.time.format.DateTimeFormatter SHOWN = java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", java.util.Locale.US);

	/** A time the app sent (yyyy-MM-ddTHH:mm:ss, yyyy/MM/dd for birthdays, or as it shows times), as the app reads times back. */
	static String shown(String sent) {
		if (sent == null || sent.isEmpty())
			return "";
		return time(sent).format(SHOWN);
	}

	/** The time in a text the app sent or the records keep. */
	static java.time.LocalDateTime time(String text) {
		if (text.matches("\\d{4}[-/]\\d{2}[-/]\\d{2}T.*"))
			return java.time.LocalDateTime.parse(text.replace('/', '-'));
		return java.time.LocalDateTime.parse(text, java.time.format.DateTimeFormatter.ofPattern("M/d/yyyy h:mm:ss a", java.util.Locale.US));
	}

	// ---- operations

	static void op(String name, Function<Map<String, String>, String> operation) {
		operations.put(name, operation);
	}

	static {
		op("loginWithoutChild", r -> {
			Map<String, String> user = login(r.get("userName"));
			if (user == null || !r.get("password").equals(user.get("password")))
				return "<UserChild><StatusCode>-1</StatusCode><Msg>Wrong username or password</Msg></UserChild>";
			Map<String, String> reply = join(user, childOf(user));
			reply.put("StatusCode", "1");
			reply.put("Msg", "OK");
			return records("UserChild", List.of(reply));
		});
		op("VerifyAccountSMS", r -> verify(one("Verification", "requestId", r.get("requestId")), r.get("smsCode")));
		op("VerifySMSCode", r -> verify(one("Verification", "userId", r.get("userId")), r.get("smsCode")));
		op("ResendSMSCode", r -> resend(one("Verification", "userId", r.get("userId")), "loginPhone"));
		op("ResendSMSCodeSignupToBeVerified", r -> resend(one("Verification", "requestId", r.get("requestId")), "loginPhone"));
		op("ResendEmailCode", r -> resend(one("Verification", "userId", r.get("userId")), "email"));
		op("ResendEmailCodeSignupToBeVerified", r -> resend(one("Verification", "requestId", r.get("requestId")), "email"));
		op("resetPassword", r -> {
			Map<String, String> user = login(r.get("loginName"));
			if (user == null)
				return status("-1", "No account uses " + r.get("loginName"));
			user.put("password", Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36).substring(0, 8));
			Map<String, String> message = new LinkedHashMap<String, String>();
			message.put("to", user.get("email").isEmpty() ? user.get("loginPhone") : user.get("email"));
			message.put("text", user.get("password"));
			table("Outbox").add(message);
			return status("0", "Password reset");
		});
		op("searchExistingSchools", r -> {
			String search = r.get("search").toLowerCase();
			return records("School", find("School", school -> (school.get("schoolName") + " " + school.get("city") + " " + school.get("zip")).toLowerCase().contains(search)));
		});
		op("signUpAccountWithPhoneToBeVerified", r -> {
			String email = r.get("email"), phone = r.get("loginPhone");
			if ((!email.isEmpty() && login(email) != null) || (!phone.isEmpty() && login(phone) != null))
				return status("-1", "An account already uses this e-mail or phone");
			Map<String, String> user = added("User", "userId", "loginName", email.isEmpty() ? phone : email, "password", r.get("password"),
					"loginPhone", phone, "email", email, "firstName", r.get("firstName"), "lastName", r.get("lastName"), "userType", r.get("roleType"),
					"groupId", r.get("groupId"), "schoolId", r.get("schoolId"), "status", r.get("status"), "fbId", r.get("fbId"), "imgLink", "",
					"isEmailExists", email.isEmpty() ? "0" : "1", "isEmailVerified", "0", "isPhoneExists", phone.isEmpty() ? "0" : "1", "isPhoneVerified", "0");
			sendCode(user, phone.isEmpty() ? "email" : "loginPhone");
			if (r.get("addChild").equals("1")) {
				Map<String, String> child = added("Child", "childId", "childFirstName", r.get("childFirstName"), "childLastName", r.get("childLastName"),
						"classId", "0", "schoolId", r.get("schoolId"));
				Map<String, String> contact = added("Contact", "contactId", "userId", user.get("userId"), "schoolId", r.get("schoolId"),
						"firstName", r.get("firstName"), "lastName", r.get("lastName"), "mobilePhone", phone, "personalEmail", email);
				added("ChildContact", "linkId", "contactId", contact.get("contactId"), "childId", child.get("childId"));
			}
			return status("0", "Account created");
		});
		op("startMyAppWithoutChildToBeVerified", r -> {
			table("SchoolRequest").add(r);
			return status("0", "Request received");
		});
		op("getChildProfileList", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> child : where("Child", "schoolId", r.get("schoolId")))
				rows.add(join(child, Map.of("imgLink", child.get("childImgLink"))));
			return records("ChildProfile", rows);
		});
		op("getUserContactProfileAndChildren", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> contact : where("Contact", "userId", r.get("userId"))) {
				List<Map<String, String>> links = where("ChildContact", "contactId", contact.get("contactId"));
				if (links.isEmpty())
					rows.add(contact);
				for (Map<String, String> link : links)
					rows.add(join(contact, one("Child", "childId", link.get("childId"))));
			}
			return records("Contact", rows);
		});
		op("getSchools", r -> {
			Map<String, String> user = one("User", "userId", r.get("userId"));
			if (user == null)
				return "";
			return records("School", user.get("userType").equals("1") ? where("School", "groupId", user.get("groupId"))
					: where("School", "schoolId", user.get("schoolId")));
		});
		op("getVersion", r -> records("Version", table("Version")));
		op("getPreferences", r -> records("Preference", where("Preference", "schoolId", r.get("schoolId"))));
		op("getSchoolPaymentProfile", r -> records("PaymentProfile", where("PaymentProfile", "schoolId", r.get("schoolId"))));
		op("getUsersWithoutChild", r -> records("User", find("User", u -> u.get("groupId").equals(r.get("groupId"))
				&& (r.get("schoolId").equals("-1") || u.get("schoolId").equals(r.get("schoolId"))))));
		op("getNewsArticlesWithPagging", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> news : page(news(r), r))
				rows.add(liked(news, "1", news.get("newsId"), r.get("userId")));
			return records("News", rows);
		});
		op("getEventsWithPagging", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> event : page(ofSchool("Event", r), r)) {
				Map<String, String> reply = new LinkedHashMap<String, String>(event);
				String[] counts = { "notAttendingCount", "attendingCount", "maybeCount" };
				for (int status = 0; status < 3; status++)
					reply.put(counts[status], "" + where("EventAttendance", "eventId", event.get("eventId"), "status", "" + status).size());
				Map<String, String> mine = one("EventAttendance", "eventId", event.get("eventId"), "userId", r.get("userId"));
				reply.put("attendanceStatus", mine == null ? "" : mine.get("status"));
				reply.put("userPaymentStatus", eventPaid(event, r.get("userId")));
				rows.add(reply);
			}
			return records("Event", rows);
		});
		op("getGalleriesForUserWithPagging", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> gallery : page(ofSchool("Gallery", r), r)) {
				List<Map<String, String>> photos = where("GalleryPhoto", "galleryId", gallery.get("GalleryId"));
				Map<String, String> reply = liked(gallery, "3", gallery.get("GalleryId"), r.get("userId"));
				reply.put("photoCount", "" + photos.size());
				reply.put("galleryPhotoLink", photos.isEmpty() ? "" : photos.get(0).get("link"));
				rows.add(reply);
			}
			return records("Gallery", rows);
		});
		op("getSchoolInfo", r -> {
			List<Map<String, String>> schools = where("School", "schoolId", r.get("schoolId"));
			return (schools.isEmpty() ? status("-1", "No such school") : status("1", "OK")) + records("School", schools);
		});
		op("getGroupInfo", r -> {
			List<Map<String, String>> groups = where("Group", "groupId", r.get("groupId"));
			return (groups.isEmpty() ? status("-1", "No such group") : status("1", "OK")) + records("Group", groups);
		});
		op("getSMSCode", r -> {
			Map<String, String> school = one("School", "schoolId", r.get("schoolId"));
			return school == null ? status("-1", "No such school") : status("1", "OK") + "<SMSCode><code>" + school.get("smsCode") + "</code></SMSCode>";
		});
		op("registerOrUpdateDevice", r -> {
			table("Device").removeAll(where("Device", "userId", r.get("userId")));
			table("Device").add(r);
			return status("1", "OK");
		});
		op("logData", r -> {
			table("Log").add(r);
			return status("1", "OK");
		});
	}
	// ---- operations: news

	/** The news of the request's school, newest first: all its classes' for staff (classId 0), for a parent (-1) those of the school and of the user's children's classes. */
	static List<Map<String, String>> news(Map<String, String> r) {
		List<String> classes = parentClasses(r.get("userId"));
		List<Map<String, String>> rows = find("News", n -> n.get("schoolId").equals(r.get("schoolId"))
				&& (!r.get("classId").equals("-1") || classes.contains(n.get("classId"))));
		rows.sort(java.util.Comparator.comparing((Map<String, String> n) -> time(n.get("eventDate"))).reversed());
		return rows;
	}

	/** The names a like shows for the user: the contact's if the user has one, and the account's. */
	static Map<String, String> liker(String userId) {
		Map<String, String> user = one("User", "userId", userId), contact = one("Contact", "userId", userId);
		Map<String, String> names = new LinkedHashMap<String, String>();
		names.put("firstName", contact == null ? user.get("firstName") : contact.get("firstName"));
		names.put("lastName", contact == null ? user.get("lastName") : contact.get("lastName"));
		names.put("imgLink", contact == null ? user.get("imgLink") : contact.get("imgLink"));
		names.put("contactId", contact == null ? "" : contact.get("contactId"));
		names.put("userFirstName", user.get("firstName"));
		names.put("userLastName", user.get("lastName"));
		return names;
	}

	static {
		op("createOrUpdateLike", r -> {
			String[] feeds = { "", "News", "", "Gallery", "GalleryPhoto" }, ids = { "", "newsId", "", "GalleryId", "photoId" };
			int type = Integer.parseInt(r.get("feedType"));
			if (one(feeds[type], ids[type], r.get("feedId")) == null)
				return status("-1", "This item was removed");
			Map<String, String> like = one("Like", "feedId", r.get("feedId"), "feedType", r.get("feedType"), "userId", r.get("userId"));
			if (like == null)
				like = added("Like", "likeId", "feedId", r.get("feedId"), "feedType", r.get("feedType"), "userId", r.get("userId"));
			like.put("status", r.get("status"));
			like.putAll(liker(r.get("userId")));
			return status("1", "OK");
		});
		op("getLikesList", r -> records("Like", where("Like", "feedId", r.get("feedId"), "feedType", r.get("feedType"), "status", "1")));
		op("deleteNews", r -> {
			table("News").removeAll(where("News", "newsId", r.get("newsId")));
			return status("1", "Deleted");
		});
		op("deleteNewsletter", r -> {
			table("News").removeAll(where("News", "newsletterId", r.get("newsletterId")));
			return status("1", "Deleted");
		});
		op("createNewsWithChildTags", r -> {
			Map<String, String> user = one("User", "userId", r.get("createdByUserId"));
			String image = r.get("isTextOnly").equals("N") && !r.getOrDefault("docStream", "").isEmpty() ? stored(r.get("docStream"), "jpg") : "";
			Map<String, String> news = added("News", "newsId", "schoolId", r.get("schoolId"), "classId", r.get("classId"), "newsTitle", r.get("title"),
					"eventDescription", r.get("description"), "docDescription", image.isEmpty() ? "" : r.get("docDesc"), "link", image,
					"eventDate", java.time.LocalDateTime.now().format(SHOWN), "createdByFirst", user.get("firstName"), "createdByLast", user.get("lastName"),
					"newsletterId", "", "newsletterTitle", "", "newsletterDescription", "", "attachmentLink", "", "videoLink", "");
			for (String childId : r.get("childIds").split(","))
				if (!childId.isEmpty())
					added("Tag", "tagId", "feedId", news.get("newsId"), "docType", "1", "childId", childId);
			return status("1", "News posted");
		});
	}

	// ---- operations: events

	static {
		op("createEventWithChildTags", r -> {
			Map<String, String> user = one("User", "userId", r.get("createdBy"));
			String image = r.getOrDefault("docStream", "");
			Map<String, String> event = added("Event", "eventId", "schoolId", r.get("schoolId"), "classId", r.get("classId"), "title", r.get("title"),
					"eventDescription", r.get("description"), "docDescription", image.isEmpty() ? "" : r.get("docDesc"),
					"link", image.isEmpty() ? "" : stored(image, "jpg"), "eventDate", shown(r.get("eventdate")),
					"endEventDate", shown(r.get("endEventDate")), "reminderDate", "", "location", r.get("location"), "isRSVPReqd", r.get("isRSVPReqd"),
					"url", r.get("url"), "isPaid", r.get("isPaid"), "amt", "0", "eventPaymentProfileId", "", "userPaymentStatus", "0",
					"isAllDay", r.get("isAllDay"), "createdByFirst", user.get("firstName"), "createdByLast", user.get("lastName"), "childIds", r.get("childIds"));
			return status("1", "Event posted").replace("</Status>", "<Id>" + event.get("eventId") + "</Id></Status>");
		});
		op("createOrUpdateEventPaymentProfile", r -> {
			Map<String, String> event = one("Event", "eventId", r.get("eventId"));
			if (event == null)
				return status("-1", "No such event");
			Map<String, String> profile = added("EventPaymentProfile", "id", "schoolId", r.get("schoolId"), "classId", r.get("classId"), "eventId", r.get("eventId"),
					"eventType", r.get("eventType"), "amt", r.get("amt"), "dueDate", r.get("dueDate"), "validFrom", r.get("validFrom"), "validTill", r.get("validTill"));
			event.put("amt", r.get("amt"));
			event.put("eventPaymentProfileId", profile.get("id"));
			return status("1", "OK");
		});
		op("deleteEvent", r -> {
			table("Event").removeAll(where("Event", "eventId", r.get("eventId")));
			table("EventAttendance").removeAll(where("EventAttendance", "eventId", r.get("eventId")));
			return status("1", "Event deleted");
		});
		op("createOrUpdateEventAttendance", r -> {
			if (one("Event", "eventId", r.get("eventId")) == null)
				return status("-1", "No such event");
			Map<String, String> attendance = one("EventAttendance", "eventId", r.get("eventId"), "userId", r.get("userId"));
			if (attendance == null)
				attendance = added("EventAttendance", "attendanceId", "eventId", r.get("eventId"), "userId", r.get("userId"));
			attendance.put("status", r.get("status"));
			attendance.put("note", r.get("note"));
			return status("1", "OK");
		});
		op("getEventAttendance", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> attendance : where("EventAttendance", "eventId", r.get("eventId"))) {
				Map<String, String> user = one("User", "userId", attendance.get("userId"));
				rows.add(user == null ? attendance : join(attendance, Map.of("firstName", user.get("firstName"), "lastName", user.get("lastName"), "imgLink", user.get("imgLink"))));
			}
			return records("EventAttendance", rows);
		});
	}

	// ---- operations: albums

	/** The app puts this docDesc after the docStream of each album photo it uploads. */
	static final String ALBUM_PHOTO_DESC = "Gallery Image";

	static {
		op("getGalleryPhotosForUser", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> photo : where("GalleryPhoto", "galleryId", r.get("galleryId")))
				rows.add(liked(photo, "4", photo.get("photoId"), r.get("userId")));
			return records("GalleryPhoto", rows);
		});
		op("createOrUpdateGallery", r -> {
			Map<String, String> gallery = r.get("opType").equals("insert") ? added("Gallery", "GalleryId") : one("Gallery", "GalleryId", r.get("galleryId"));
			if (gallery == null)
				return "<Gallery><GalleryId>-1</GalleryId><Msg>No such album</Msg></Gallery>";
			for (String field : new String[] { "schoolId", "classId", "createdOn", "createdBy", "status", "name", "description" })
				gallery.put(field, field.equals("createdOn") ? shown(r.get(field)) : r.get(field));
			return "<Gallery><GalleryId>" + gallery.get("GalleryId") + "</GalleryId><Msg>Album saved</Msg></Gallery>";
		});
		op("createOrUpdateGalleryPhoto", r -> {
			if (one("Gallery", "GalleryId", r.get("galleryId")) == null)
				return status("-1", "No such album");
			Map<String, String> photo = added("GalleryPhoto", "photoId", "galleryId", r.get("galleryId"), "docDescription", ALBUM_PHOTO_DESC,
					"link", stored(r.get("docStream"), "jpg"), "caption", "");
			return status("1", "OK") + records("GalleryPhoto", List.of(photo));
		});
		op("deleteGalleryPhoto", r -> {
			table("Tag").removeAll(where("Tag", "feedId", r.get("photoId"), "docType", "3"));
			return table("GalleryPhoto").removeAll(where("GalleryPhoto", "photoId", r.get("photoId"))) ? status("1", "Deleted") : status("-1", "No such photo");
		});
		op("deleteGallery", r -> {
			for (Map<String, String> photo : where("GalleryPhoto", "galleryId", r.get("galleryId")))
				table("Tag").removeAll(where("Tag", "feedId", photo.get("photoId"), "docType", "3"));
			table("GalleryPhoto").removeAll(where("GalleryPhoto", "galleryId", r.get("galleryId")));
			return table("Gallery").removeAll(where("Gallery", "GalleryId", r.get("galleryId"))) ? status("1", "Deleted") : status("-1", "No such album");
		});
		op("getFeedChildTags", r -> records("Tag", where("Tag", "feedId", r.get("feedId"), "docType", r.get("docType"))));
		op("tagGalleryPhoto", r -> {
			table("Tag").removeAll(where("Tag", "feedId", r.get("photoId"), "docType", "3"));
			for (String childId : r.get("childIds").split(","))
				if (!childId.isEmpty())
					added("Tag", "tagId", "feedId", r.get("photoId"), "docType", "3", "childId", childId);
			return status("1", "Tagged");
		});
	}

	// ---- operations: links, contacts and more

	static {
		op("pushShortMessageToSchoolAdmin", r -> {
			if (one("School", "schoolId", r.get("schoolId")) == null)
				return status("-1", "No such school");
			Map<String, String> message = new LinkedHashMap<String, String>();
			message.put("to", r.get("emailAddress"));
			message.put("subject", r.get("emailSubject"));
			message.put("text", r.get("message"));
			table("Outbox").add(message);
			return status("0", "Sent");
		});
		op("updateFbId", r -> {
			Map<String, String> user = one("User", "userId", r.get("userId"));
			if (user == null)
				return status("-2", "No such user");
			if (!user.getOrDefault("fbId", "").isEmpty() || one("User", "fbId", r.get("fbId")) != null)
				return status("-1", "This Facebook account or this user is already linked");
			user.put("fbId", r.get("fbId"));
			return status("0", "Linked");
		});
		op("validateCredentials", r -> {
			Map<String, String> user = login(r.get("userName"));
			boolean valid = user != null && user.get("password").equals(r.get("password")) && user.get("userId").equals(r.get("userId"));
			return "<Status><isValid>" + (valid ? "1" : "0") + "</isValid><StatusCode>1</StatusCode></Status>";
		});
	}

	// ---- operations: admin tools

	static {
		op("updateApprovalStatusWithUserId", r -> {
			Map<String, String> user = one("User", "userId", r.get("userId"));
			if (user == null)
				return status("-1", "No such user");
			user.put("status", r.get("approvalType"));
			Map<String, String> message = new LinkedHashMap<String, String>();
			message.put("to", user.get("email"));
			message.put("text", r.get("schoolName") + (r.get("approvalType").equals("1") ? ": your account is active" : ": your account is not active"));
			table("Outbox").add(message);
			return status("0", "Status changed");
		});
		op("createOrUpdateGroup", r -> {
			Map<String, String> group = one("Group", "groupId", r.get("groupId"));
			if (group == null)
				return status("-1", "No such group");
			for (String field : List.of("name", "street1", "street2", "city", "state", "zip", "contact", "phone", "email", "fax", "website", "desc"))
				group.put(field, r.get(field));
			return status("0", "Group updated");
		});
		op("updateSchoolProfileImage", r -> {
			Map<String, String> school = one("School", "schoolId", r.get("schoolId"));
			String link = school == null ? null : photo(r.get("filestreams"));
			if (link == null)
				return status("-1", "No image");
			school.put("logoUrl", link);
			return "<Status><StatusCode>0</StatusCode><Msg>Image updated</Msg><ImageLink>" + school.get("logoUrl") + "</ImageLink></Status>";
		});
		op("createOrUpdatePreference", r -> {
			Map<String, String> preference = one("Preference", "schoolId", r.get("schoolId"), "prefName", r.get("prefName"));
			if (preference == null)
				preference = added("Preference", "prefId", "schoolId", r.get("schoolId"), "prefName", r.get("prefName"));
			preference.put("prefValue", r.get("prefValue"));
			return status("0", "Preference saved");
		});
		op("changePassword", r -> {
			Map<String, String> user = login(r.get("loginName"));
			if (user == null || !user.get("password").equals(r.get("oldPassword")))
				return status("-1", "Your current password is not correct.");
			user.put("password", r.get("newPassword"));
			return status("0", "Password changed");
		});
		op("getPushPreferences", r -> records("PushPreference", where("PushPreference", "userId", r.get("userId"))));
		op("updatePushPreferences", r -> {
			Map<String, String> preference = one("PushPreference", "userId", r.get("userId"), "preferenceName", r.get("preferenceName"));
			if (preference == null)
				return status("-1", "No such preference");
			preference.put("pushValue", r.get("pushValue"));
			preference.put("emailValue", r.get("emailValue"));
			return status("0", "Preference saved");
		});
		op("createAlert", r -> {
			added("Alert", "alertId", "schoolId", r.get("schoolId"), "classId", r.get("classId"), "userId", r.get("userId"), "createdBy", r.get("createdBy"),
					"createdDate", r.get("createdDate"), "alertDate", r.get("alertDate"), "message", r.get("message"), "groupId", r.get("groupId"), "appId", r.get("appId"));
			return status("0", "Alert saved");
		});
	}

	// ---- operations: registry

	/** A date of birth as the app sends it (yyyy/MM/ddT00:00:00, MM/dd/yyyy or null), kept as the app reads it: MM/dd/yyyy hh:mm:ss aa. */
	static String birthDate(String sent) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(\\d{4})/(\\d\\d)/(\\d\\d)T.*").matcher(sent);
		if (m.matches())
			return m.group(2) + "/" + m.group(3) + "/" + m.group(1) + " 12:00:00 AM";
		return sent.matches("\\d\\d/\\d\\d/\\d{4}") ? sent + " 12:00:00 AM" : "";
	}

	/** The link of the photo in a filestream the app sent, kept by this server; null when it holds none. */
	static String photo(String filestreams) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("<docStream>([^<]+)</docStream>").matcher(filestreams);
		return m.find() ? stored(m.group(1), "jpg") : null;
	}

	/** The child's record as the child lists read it, its photo as imgLink. */
	static Map<String, String> profile(Map<String, String> child) {
		return join(child, Map.of("imgLink", child.get("childImgLink")));
	}

	/** The ids of the children linked to the contacts of this user. */
	static List<String> childrenOf(String userId) {
		List<String> ids = new ArrayList<String>();
		for (Map<String, String> contact : where("Contact", "userId", userId))
			for (Map<String, String> link : where("ChildContact", "contactId", contact.get("contactId")))
				ids.add(link.get("childId"));
		return ids;
	}

	/** The user's child: the record's own, else the first child linked to the user's contacts. */
	static Map<String, String> childOf(Map<String, String> user) {
		List<String> children = childrenOf(user.get("userId"));
		String childId = user.getOrDefault("childId", "");
		return one("Child", "childId", childId.isEmpty() && !children.isEmpty() ? children.get(0) : childId);
	}

	/** One row for each contact of the school and child it is linked to, a contact without children once; for a parent (userId given) only the rows of their children and their own contact. */
	static String contactRows(String schoolId, String userId) {
		List<String> children = userId == null ? null : childrenOf(userId);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> contact : where("Contact", "schoolId", schoolId)) {
			List<Map<String, String>> links = where("ChildContact", "contactId", contact.get("contactId"));
			for (Map<String, String> link : links)
				if (children == null || children.contains(link.get("childId")))
					rows.add(join(one("Child", "childId", link.get("childId")), contact));
			if (links.isEmpty() && (userId == null || userId.equals(contact.get("userId"))))
				rows.add(contact);
		}
		return records("Contact", rows);
	}

	/** Stores a child the app creates and answers with its new id. */
	static String newChild(Map<String, String> r) {
		Map<String, String> child = added("Child", "childId", "childFirstName", r.get("childFirstName"), "childLastName", r.get("childLastName"),
				"childMessage", "", "age", r.get("age"), "dob", birthDate(r.get("dob")), "gender", r.get("gender"), "childImgLink", "",
				"lunchProfileId", "0", "paymentPref", "", "foodPref", "", "allergies", "", "notes", r.getOrDefault("notes", ""),
				"location", r.getOrDefault("location", ""), "mediaPermission", "0", "classId", r.get("classId"), "schoolId", r.get("schoolId"));
		return "<Status><StatusCode>0</StatusCode><Msg>Child created</Msg><ChildId>" + child.get("childId") + "</ChildId></Status>";
	}

	/** Links a contact to a child, once, giving the contact the relationship when one is sent. */
	static String link(String contactId, String childId, String relationship) {
		Map<String, String> contact = one("Contact", "contactId", contactId);
		if (contact == null || one("Child", "childId", childId) == null)
			return status("-1", "No such contact or child");
		if (relationship != null)
			contact.put("relationship", relationship);
		if (one("ChildContact", "contactId", contactId, "childId", childId) == null)
			added("ChildContact", "linkId", "contactId", contactId, "childId", childId);
		return status("0", "Linked");
	}

	static {
		op("getContactList", r -> contactRows(r.get("schoolId"), null));
		op("getContactListForParent", r -> contactRows(r.get("schoolId"), r.get("userId")));
		op("getChildProfileListForParent", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (String childId : childrenOf(r.get("userId")))
				rows.add(profile(one("Child", "childId", childId)));
			return records("ChildProfile", rows);
		});
		op("createOrUpdateChildObjectWithLocation", r -> newChild(r));
		op("createOrUpdateChildObject", r -> newChild(r));
		op("updateChildProfileImage", r -> {
			Map<String, String> child = one("Child", "childId", r.get("childId"));
			if (child == null)
				return status("-1", "No such child");
			String link = photo(r.get("filestreams"));
			if (link != null)
				child.put("childImgLink", link);
			return "<Status><StatusCode>0</StatusCode><Msg>OK</Msg><ImageLink>" + escape(child.get("childImgLink")) + "</ImageLink></Status>";
		});
		op("insertParentChild", r -> {
			Map<String, String> user = one("User", "userId", r.get("userId"));
			if (user == null || one("Child", "childId", r.get("childId")) == null)
				return status("-1", "No such user or child");
			added("ParentChild", "parentChildId", "userId", r.get("userId"), "childId", r.get("childId"));
			Map<String, String> contact = one("Contact", "userId", r.get("userId"));
			if (contact != null)
				link(contact.get("contactId"), r.get("childId"), null);
			if (user.getOrDefault("childId", "").isEmpty())
				user.put("childId", r.get("childId"));
			return status("0", "OK");
		});
		op("createChildContact", r -> link(r.get("contactId"), r.get("childId"), null));
		op("createChildContactWithRelationship", r -> link(r.get("contactId"), r.get("childId"), r.get("relationship")));
		op("createOrUpdateContact", r -> {
			String[] fields = { "firstName", "lastName", "relationship", "mobilePhone", "homePhone", "businessPhone", "personalEmail", "businessEmail" };
			Map<String, String> contact = r.get("opType").equals("insert")
					? added("Contact", "contactId", "userId", r.get("userId").equals("-1") ? "0" : r.get("userId"), "schoolId", r.get("schoolId"), "imgLink", "")
					: one("Contact", "contactId", r.get("contactId"));
			if (contact == null)
				return status("-1", "No such contact");
			for (String field : fields)
				contact.put(field, r.get(field));
			if (!r.get("childId").equals("0"))
				link(contact.get("contactId"), r.get("childId"), null);
			return "<Status><StatusCode>0</StatusCode><Msg>OK</Msg><ContactId>" + contact.get("contactId") + "</ContactId></Status>";
		});
		op("updateChildProfileObjectWithLocation", r -> {
			Map<String, String> child = one("Child", "childId", r.get("childId"));
			if (child == null)
				return status("-1", "No such child");
			for (String field : new String[] { "childFirstName", "childLastName", "gender", "location", "childMessage", "allergies", "notes" })
				child.put(field, r.get(field));
			child.put("dob", birthDate(r.get("dob")));
			for (String field : new String[] { "lunchProfileId", "foodPref" })
				if (!r.get(field).equals("-1"))
					child.put(field, r.get(field));
			return status("0", "Child updated");
		});
		op("updateChildMediaPermissions", r -> {
			Map<String, String> child = one("Child", "childId", r.get("childId"));
			if (child == null)
				return status("-1", "No such child");
			child.put("mediaPermission", r.get("mediaPermission"));
			return status("0", "Media permission updated");
		});
		op("deleteChildContact", r -> table("ChildContact").removeAll(where("ChildContact", "contactId", r.get("contactId"), "childId", r.get("childId")))
				? status("0", "Removed") : status("-1", "The child is not linked to this contact"));
		op("createAccountFromContact", r -> {
			Map<String, String> contact = one("Contact", "contactId", r.get("contactId"));
			if (contact == null)
				return status("-1", "No such contact");
			if (!contact.get("userId").equals("0") && !contact.get("userId").isEmpty())
				return status("-1", contact.get("firstName") + " already has an account");
			String email = contact.get("personalEmail").isEmpty() ? contact.get("businessEmail") : contact.get("personalEmail");
			String name = email.isEmpty() ? contact.get("mobilePhone") : email;
			if (name.isEmpty())
				return status("-1", "An e-mail address or a mobile phone is needed to invite " + contact.get("firstName"));
			if (login(name) != null)
				return status("-1", "An account already uses " + name);
			List<Map<String, String>> links = where("ChildContact", "contactId", contact.get("contactId"));
			Map<String, String> user = added("User", "userId", "loginName", name, "password", Long.toString(new Random().nextLong() & Long.MAX_VALUE, 36).substring(0, 8),
					"loginPhone", contact.get("mobilePhone"), "email", email, "firstName", contact.get("firstName"), "lastName", contact.get("lastName"),
					"userType", "2", "groupId", r.get("groupId"), "schoolId", contact.get("schoolId"), "status", "1", "fbId", "", "imgLink", contact.get("imgLink"),
					"childId", links.isEmpty() ? "" : links.get(0).get("childId"), "isEmailExists", email.isEmpty() ? "0" : "1", "isEmailVerified", "0",
					"isPhoneExists", contact.get("mobilePhone").isEmpty() ? "0" : "1", "isPhoneVerified", "0", "requestId", "0");
			contact.put("userId", user.get("userId"));
			sendCode(user, contact.get("mobilePhone").isEmpty() ? "email" : "loginPhone");
			Map<String, String> message = new LinkedHashMap<String, String>();
			message.put("to", name);
			message.put("text", name + " " + user.get("password"));
			table("Outbox").add(message);
			return status("0", "Account created");
		});
		op("getAllPaymentHistory", r -> records("Payment", where("Payment", "userId", r.get("userId"))));
		op("updateProfileImage", r -> {
			Map<String, String> contact = one("Contact", "contactId", r.get("contactId"));
			if (contact == null)
				return status("-1", "No such contact");
			String link = photo(r.get("filestreams"));
			if (link != null)
				contact.put("imgLink", link);
			return "<Status><StatusCode>0</StatusCode><Msg>OK</Msg><ImageLink>" + escape(contact.get("imgLink")) + "</ImageLink></Status>";
		});
	}

	// ---- operations: attendance

	/** The record with its field set from the request's field of the same name, for each name given. */
	static Map<String, String> copied(Map<String, String> row, Map<String, String> r, String... names) {
		for (String name : names)
			row.put(name, r.get(name));
		return row;
	}

	/** A class as the app reads it; fields that a class never got read as a new class's. */
	static Map<String, String> classRecord(Map<String, String> c) {
		Map<String, String> row = new LinkedHashMap<String, String>(c);
		row.putIfAbsent("description", "");
		row.putIfAbsent("status", "1");
		row.putIfAbsent("daysOfWeek", "1111100");
		row.putIfAbsent("note", "");
		row.putIfAbsent("groupId", one("School", "schoolId", c.get("schoolId")).get("groupId"));
		return row;
	}

	/** The enrollments in force: those not ended. */
	static List<Map<String, String>> enrolled(String... fieldValues) {
		List<Map<String, String>> rows = where("Enrollment", fieldValues);
		rows.removeIf(e -> !"1".equals(e.get("status")));
		return rows;
	}

	/** An enrollment with its child's names and picture, and its class's name. */
	static Map<String, String> enrollment(Map<String, String> e) {
		Map<String, String> child = one("Child", "childId", e.get("childId")), c = one("Class", "classId", e.get("classId"));
		Map<String, String> row = new LinkedHashMap<String, String>(e);
		row.put("childFirstName", child.get("childFirstName"));
		row.put("childLastName", child.get("childLastName"));
		row.put("imgLink", child.get("childImgLink"));
		row.put("Name", c == null ? "" : c.get("Name"));
		row.put("className", row.get("Name"));
		row.put("enrollmentStatus", e.get("status"));
		row.put("EnrollmentStatus", e.get("status"));
		return row;
	}

	/** Stores an enrollment that the app creates or changes. */
	static String enroll(Map<String, String> r) {
		Map<String, String> e = r.get("opType").equals("insert") ? added("Enrollment", "enrollmentId") : one("Enrollment", "enrollmentId", r.get("enrollmentId"));
		if (e == null)
			return status("-1", "No such enrollment");
		for (Map.Entry<String, String> field : r.entrySet())
			if (!field.getKey().equals("enrollmentId") && !field.getKey().equals("opType"))
				e.put(field.getKey(), field.getValue());
		e.put("startDt", shown(r.get("startTime")));
		e.put("endDt", shown(r.get("endTime")));
		e.put("trialStatus", r.getOrDefault("trialStatus", e.getOrDefault("trialStatus", "")));
		e.put("trialEndDate", shown(r.getOrDefault("trialEndDate", "")));
		return "<Status><StatusCode>0</StatusCode><Msg>Saved</Msg><EnrollmentId>" + e.get("enrollmentId") + "</EnrollmentId></Status>";
	}

	/** Ends an enrollment. */
	static String unenroll(Map<String, String> r) {
		Map<String, String> e = one("Enrollment", "enrollmentId", r.get("enrollmentId"));
		e.put("status", "0");
		e.put("endDt", shown(r.get("endDt")));
		return status("0", "Unenrolled");
	}

	/** The session's attendance events, one a row, and a row without event for each child enrolled without any. */
	static List<Map<String, String>> book(String sessionId) {
		Map<String, String> session = one("Session", "sessionId", sessionId);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Map<String, String> e : enrolled("classId", session.get("classId"))) {
			Map<String, String> child = enrollment(e);
			child.put("userType", "2");
			rows.addAll(withEvents(child, where("Attendance", "sessionId", sessionId, "childId", e.get("childId"))));
		}
		return rows;
	}

	/** The row once with each of these attendance events, latest first, or once without event when there is none. */
	static List<Map<String, String>> withEvents(Map<String, String> row, List<Map<String, String>> events) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		events.sort((a, b) -> Integer.parseInt(b.get("attendanceId")) - Integer.parseInt(a.get("attendanceId")));
		for (Map<String, String> event : events)
			rows.add(join(row, event));
		if (events.isEmpty())
			rows.add(row);
		return rows;
	}

	/** The session of the class on the day of this time, if there is one. */
	static Map<String, String> sessionOn(String classId, String date) {
		List<Map<String, String>> sessions = find("Session", s -> s.get("classId").equals(classId) && time(s.get("startTime")).toLocalDate().equals(time(date).toLocalDate()));
		return sessions.isEmpty() ? null : sessions.get(0);
	}

	/** Whether the child attended the session: checked in, or ticked present. */
	static Map<String, String> attended(String sessionId, String childId) {
		Map<String, String> a = new LinkedHashMap<String, String>();
		a.put("attendanceId", "");
		a.put("status", "0");
		a.put("date", "");
		a.put("note", "");
		for (Map<String, String> event : where("Attendance", "sessionId", sessionId, "childId", childId))
			if (event.get("eventType").equals("1") || event.get("eventType").isEmpty())
				a = new LinkedHashMap<String, String>(event);
		return a;
	}

	/** The attendance report of a class for a time span, or, given an e-mail address, the report sent there. */
	static String report(Map<String, String> r) {
		java.time.LocalDateTime from = time(r.get("startDt")), to = time(r.get("endDt"));
		List<Map<String, String>> sessions = find("Session", s -> s.get("classId").equals(r.get("classId")) && !time(s.get("startTime")).isBefore(from) && !time(s.get("startTime")).isAfter(to));
		sessions.sort((a, b) -> time(a.get("startTime")).compareTo(time(b.get("startTime"))));
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		StringBuilder text = new StringBuilder();
		for (Map<String, String> e : find("Enrollment", e -> e.get("classId").equals(r.get("classId")) && !time(e.get("startDt")).isAfter(to) && !time(e.get("endDt")).isBefore(from))) {
			Map<String, String> child = enrollment(e);
			child.put("EnrollmentStartDt", e.get("startDt"));
			child.put("EnrollmentEndDt", e.get("endDt"));
			text.append(child.get("childFirstName")).append(' ').append(child.get("childLastName")).append(':');
			for (Map<String, String> session : sessions) {
				Map<String, String> row = join(child, session);
				row.putAll(attended(session.get("sessionId"), e.get("childId")));
				rows.add(row);
				text.append(' ').append(session.get("startTime"), 0, 10).append(row.get("status").equals("1") ? " present" : " absent");
			}
			text.append('\n');
		}
		if (r.get("email").isEmpty())
			return records("AttendanceReport", rows);
		Map<String, String> message = new LinkedHashMap<String, String>();
		message.put("to", r.get("email"));
		message.put("subject", "Attendance of " + one("Class", "classId", r.get("classId")).get("Name"));
		message.put("text", text.toString());
		table("Outbox").add(message);
		return status("0", "Report sent");
	}

	/** Whether the attendance event is a staff member's sign-in or sign-out at the school. */
	static boolean staffOf(Map<String, String> event, String schoolId) {
		Map<String, String> user = one("User", "userId", event.get("userId"));
		return event.get("childId").isEmpty() && user != null && user.get("schoolId").equals(schoolId);
	}

	/** The enrollments in force at the school that a coach asked to drop. */
	static List<Map<String, String>> dropRequests(String schoolId) {
		List<Map<String, String>> rows = enrolled("flaggedForDrop", "1");
		rows.removeIf(e -> one("Class", "classId", e.get("classId")) == null || !one("Class", "classId", e.get("classId")).get("schoolId").equals(schoolId));
		return rows;
	}

	static {
		op("createOrUpdateSchool", r -> {
			Map<String, String> school = r.get("opType").equals("insert") ? added("School", "schoolId", "groupId", "", "logoUrl", "", "planType", "1", "locLatitude", "", "locLongitude", "")
					: one("School", "schoolId", r.get("schoolId"));
			copied(school, r, "schoolName", "street1", "street2", "city", "state", "zip", "firstName", "lastName", "primaryPhone", "secondaryPhone", "email", "fax", "website", "description");
			return "<Status><StatusCode>0</StatusCode><Msg>Saved</Msg><SchoolId>" + school.get("schoolId") + "</SchoolId></Status>";
		});
		op("addSchool", r -> {
			if (where("UserSchool", "userId", r.get("userId"), "schoolId", r.get("schoolId")).isEmpty())
				table("UserSchool").add(copied(new LinkedHashMap<String, String>(), r, "userId", "schoolId"));
			return status("0", "Added");
		});
		op("assignSchoolToGroup", r -> {
			one("School", "schoolId", r.get("schoolId")).put("groupId", r.get("groupId"));
			return status("0", "Assigned");
		});
		op("getClasses", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : where("Class", "schoolId", r.get("schoolId")))
				rows.add(classRecord(c));
			return records("Class", rows);
		});
		op("createOrUpdateClass", r -> {
			Map<String, String> c = r.get("opType").equals("insert") ? added("Class", "classId") : one("Class", "classId", r.get("classId"));
			copied(c, r, "schoolId", "description", "note", "daysOfWeek", "status", "groupId").put("Name", r.get("name"));
			return "<Status><StatusCode>0</StatusCode><Msg>Saved</Msg><ClassId>" + c.get("classId") + "</ClassId></Status>";
		});
		op("deleteClass", r -> {
			table("Class").removeAll(where("Class", "classId", r.get("classId")));
			table("Enrollment").removeAll(where("Enrollment", "classId", r.get("classId")));
			table("Session").removeAll(where("Session", "classId", r.get("classId")));
			return status("0", "Deleted");
		});
		op("getEnrollments", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> e : enrolled("classId", r.get("classId")))
				rows.add(enrollment(e));
			return records("Enrollment", rows);
		});
		op("getChildListWithEnrollment", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> child : where("Child", "schoolId", r.get("schoolId"))) {
				Map<String, String> row = join(child, Map.of("imgLink", child.get("childImgLink")));
				for (Map<String, String> e : enrolled("childId", child.get("childId"), "activityType", r.get("activityType")))
					row = join(row, enrollment(e));
				rows.add(row);
			}
			return records("ChildProfile", rows);
		});
		op("getChildEnrollments", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> e : enrolled("childId", r.get("childId"), "activityType", r.get("activityType")))
				rows.add(enrollment(e));
			return records("Enrollment", rows);
		});
		op("cancelEnrollment", SchoolBackend::unenroll);
		op("cancelEnrollmentWithReason", r -> {
			Map<String, String> e = one("Enrollment", "enrollmentId", r.get("enrollmentId"));
			e.put("flaggedForDrop", "1");
			e.put("reasonToDrop", r.get("reason"));
			e.put("droppedByUserId", r.get("userId"));
			e.put("dropEndDt", shown(r.get("endDt")));
			return status("0", "Drop requested");
		});
		op("getSchoolDropListCount", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> school : where("School", "groupId", r.get("groupId"))) {
				Map<String, String> row = new LinkedHashMap<String, String>(school);
				row.put("dropCount", "" + dropRequests(school.get("schoolId")).size());
				rows.add(row);
			}
			return records("SchoolDropListCount", rows);
		});
		op("createOrUpdateEnrollment", SchoolBackend::enroll);
		op("createOrUpdateEnrollmentWithTrial", SchoolBackend::enroll);
		op("updateEnrollmentTrialStatus", r -> {
			Map<String, String> e = one("Enrollment", "enrollmentId", r.get("enrollmentId"));
			e.put("trialStatus", r.get("trialStatus"));
			e.put("trialEndDate", shown(r.get("trialEndDate")));
			return status("0", "Updated");
		});
		op("getSessions", r -> {
			List<Map<String, String>> rows = where("Session", "classId", r.get("classId"));
			rows.sort((a, b) -> time(a.get("startTime")).compareTo(time(b.get("startTime"))));
			return records("Session", rows);
		});
		op("createOrUpdateSession", r -> {
			Map<String, String> session = r.get("opType").equals("insert") ? added("Session", "sessionId", "notes", "") : one("Session", "sessionId", r.get("sessionId"));
			copied(session, r, "classId", "name", "description", "status");
			session.put("startTime", shown(r.get("startTime")));
			session.put("endTime", shown(r.get("endTime")));
			return status("0", "Saved");
		});
		op("deleteSession", r -> {
			table("Session").removeAll(where("Session", "sessionId", r.get("sessionId")));
			table("Attendance").removeAll(where("Attendance", "sessionId", r.get("sessionId")));
			return status("0", "Deleted");
		});
		op("getEnrollmentsWithAttendance", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> e : enrolled("classId", one("Session", "sessionId", r.get("sessionId")).get("classId"))) {
				Map<String, String> row = enrollment(e);
				row.put("location", one("Child", "childId", e.get("childId")).getOrDefault("location", ""));
				row.put("status", "");
				rows.add(join(row, one("Attendance", "sessionId", r.get("sessionId"), "childId", e.get("childId"), "eventType", "")));
			}
			return records("EnrollmentAttendance", rows);
		});
		op("createOrUpdateAttendance", r -> {
			Map<String, String> a = r.get("opType").equals("insert") ? added("Attendance", "attendanceId", "userId", "", "eventType", "") : one("Attendance", "attendanceId", r.get("attendanceId"));
			copied(a, r, "sessionId", "childId", "status", "note").put("date", shown(r.get("classDate")));
			return status("0", "Saved");
		});
		op("updateSessionNotes", r -> {
			one("Session", "sessionId", r.get("sessionId")).put("notes", r.get("notes"));
			return status("0", "Saved");
		});
		op("getDailyAttendanceBook", r -> records("AttendanceEvent", book(r.get("sessionId"))));
		op("insertAttendanceEvent", r -> {
			Map<String, String> a = added("Attendance", "attendanceId");
			copied(a, r, "userId", "sessionId", "childId", "status", "note", "eventType").put("date", shown(r.get("timestamp")));
			return "<Status><StatusCode>0</StatusCode><Msg>Saved</Msg><AttendanceId>" + a.get("attendanceId") + "</AttendanceId></Status>";
		});
		op("deleteAttendance", r -> {
			table("Attendance").removeAll(where("Attendance", "attendanceId", r.get("attendanceId")));
			return status("0", "Deleted");
		});
		op("getAttendanceReport", SchoolBackend::report);
		op("getHFAttendanceReport", SchoolBackend::report);
		op("sendEmailToClass", r -> {
			int sent = 0;
			for (Map<String, String> e : enrolled("classId", r.get("recipientClassId")))
				for (Map<String, String> link : where("ChildContact", "childId", e.get("childId"))) {
					Map<String, String> contact = one("Contact", "contactId", link.get("contactId"));
					if (contact == null || contact.get("personalEmail").isEmpty())
						continue;
					Map<String, String> message = new LinkedHashMap<String, String>();
					message.put("to", contact.get("personalEmail"));
					message.put("subject", r.get("emailSubject"));
					message.put("text", r.get("emailBody"));
					table("Outbox").add(message);
					sent++;
				}
			return sent == 0 ? status("-1", "No parent of this class has an e-mail address") : status("0", "Sent to " + sent);
		});
		op("createSessionForAllClasses", r -> {
			java.time.LocalDate day = time(r.get("date")).toLocalDate();
			for (Map<String, String> c : where("Class", "schoolId", r.get("schoolId")))
				if (sessionOn(c.get("classId"), r.get("date")) == null)
					added("Session", "sessionId", "classId", c.get("classId"), "name", day.getDayOfWeek().getDisplayName(java.time.format.TextStyle.FULL, java.util.Locale.US),
							"description", "", "startTime", day.atStartOfDay().format(SHOWN), "endTime", day.atTime(23, 59, 59).format(SHOWN), "status", "1", "notes", "");
			return status("0", "Sessions ready");
		});
		op("getAttendanceBookByPin", r -> {
			Map<String, String> pin = one("UserPin", "pin", r.get("pin"));
			Map<String, String> user = pin == null ? null : one("User", "userId", pin.get("userId"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			if (user == null)
				return "";
			if (user.get("userType").equals("2")) {
				for (Map<String, String> contact : where("Contact", "userId", user.get("userId")))
					for (Map<String, String> link : where("ChildContact", "contactId", contact.get("contactId")))
						for (Map<String, String> e : enrolled("childId", link.get("childId"), "activityType", "3")) {
							Map<String, String> session = sessionOn(e.get("classId"), r.get("date"));
							if (session == null || !one("Class", "classId", e.get("classId")).get("schoolId").equals(r.get("schoolId")))
								continue;
							Map<String, String> row = enrollment(e);
							row.put("userType", "2");
							row.put("userId", user.get("userId"));
							row.put("sessionId", session.get("sessionId"));
							rows.addAll(withEvents(row, where("Attendance", "sessionId", session.get("sessionId"), "childId", e.get("childId"))));
						}
			} else {
				List<Map<String, String>> classes = new ArrayList<Map<String, String>>();
				for (Map<String, String> teaches : where("ClassTeacher", "userId", user.get("userId")))
					classes.addAll(where("Class", "classId", teaches.get("classId"), "schoolId", r.get("schoolId")));
				classes.addAll(where("Class", "schoolId", r.get("schoolId")));
				for (Map<String, String> c : classes) {
					Map<String, String> session = sessionOn(c.get("classId"), r.get("date"));
					if (session == null)
						continue;
					Map<String, String> row = copied(new LinkedHashMap<String, String>(), user, "userId", "firstName", "lastName", "imgLink");
					row.put("userType", "3");
					row.put("sessionId", session.get("sessionId"));
					rows.addAll(withEvents(row, where("Attendance", "sessionId", session.get("sessionId"), "userId", user.get("userId"), "childId", "")));
					break;
				}
			}
			return records("AttendanceEvent", rows);
		});
		op("createAttendanceEvent", r -> {
			Map<String, String> a = added("Attendance", "attendanceId");
			copied(a, r, "userId", "sessionId", "childId", "status", "note", "eventType").put("date", shown(r.get("timestamp")));
			return "<Status><StatusCode>0</StatusCode><Msg>Saved</Msg><AttendanceId>" + a.get("attendanceId") + "</AttendanceId></Status>";
		});
		op("insertTeacherAttendanceEvent", r -> {
			Map<String, String> a = added("Attendance", "attendanceId", "childId", "", "note", "");
			copied(a, r, "userId", "sessionId", "status", "eventType").put("date", shown(r.get("timestamp")));
			return "<Status><StatusCode>0</StatusCode><Msg>Saved</Msg><AttendanceId>" + a.get("attendanceId") + "</AttendanceId></Status>";
		});
		op("getUserPin", r -> {
			Map<String, String> pin = one("UserPin", "userId", r.get("userId"));
			return pin == null ? status("-1", "No PIN") + "<UserPin><pin></pin></UserPin>" : status("0", "OK") + "<UserPin><pin>" + pin.get("pin") + "</pin></UserPin>";
		});
		op("getAttendanceCount", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : where("Class", "schoolId", r.get("schoolId"))) {
				Map<String, String> session = sessionOn(c.get("classId"), r.get("date"));
				if (session == null)
					continue;
				int in = 0;
				for (Map<String, String> e : enrolled("classId", c.get("classId"))) {
					List<Map<String, String>> events = withEvents(e, where("Attendance", "sessionId", session.get("sessionId"), "childId", e.get("childId")));
					if ("1".equals(events.get(0).get("eventType")))
						in++;
				}
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("classId", c.get("classId"));
				row.put("sessionId", session.get("sessionId"));
				row.put("startTime", session.get("startTime"));
				row.put("className", c.get("Name"));
				row.put("childCount", "" + in);
				row.put("teacherCount", "" + where("ClassTeacher", "classId", c.get("classId")).size());
				rows.add(row);
			}
			return records("AttendanceInfo", rows);
		});
		op("getChildAttendanceHistoryForSession", r -> records("AttendanceInfo", where("Attendance", "sessionId", r.get("sessionId"), "childId", r.get("childId"))));
		op("getTeacherList", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			if (r.get("classId").equals("-1"))
				rows.addAll(where("User", "schoolId", r.get("schoolId"), "userType", "3", "status", "1"));
			else
				for (Map<String, String> teaches : where("ClassTeacher", "classId", r.get("classId")))
					rows.add(one("User", "userId", teaches.get("userId")));
			return records("User", rows);
		});
		op("addTeacherToClass", r -> {
			if (where("ClassTeacher", "userId", r.get("userId"), "classId", r.get("classId")).isEmpty())
				table("ClassTeacher").add(copied(new LinkedHashMap<String, String>(), r, "userId", "classId"));
			return status("0", "Added");
		});
		op("removeTeacherFromClass", r -> {
			table("ClassTeacher").removeAll(where("ClassTeacher", "userId", r.get("userId"), "classId", r.get("classId")));
			return status("0", "Removed");
		});
		op("getTeacherAttendance", r -> {
			java.time.LocalDateTime from = time(r.get("startDate")), to = time(r.get("endDate"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> event : find("Attendance", a -> staffOf(a, r.get("schoolId")) && !time(a.get("date")).isBefore(from) && !time(a.get("date")).isAfter(to)))
				rows.add(join(copied(new LinkedHashMap<String, String>(), one("User", "userId", event.get("userId")), "firstName", "lastName"), event));
			rows.sort((a, b) -> time(a.get("date")).compareTo(time(b.get("date"))));
			return records("AttendanceInfo", rows);
		});
		op("getDropList", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> e : dropRequests(r.get("schoolId"))) {
				Map<String, String> row = enrollment(e);
				Map<String, String> droppedBy = one("User", "userId", e.get("droppedByUserId"));
				row.put("droppedByUserFirstName", droppedBy == null ? "" : droppedBy.get("firstName"));
				row.put("droppedByUserLastName", droppedBy == null ? "" : droppedBy.get("lastName"));
				rows.add(row);
			}
			return records("DropList", rows);
		});
		op("confirmOrRejectDrop", r -> {
			Map<String, String> e = one("Enrollment", "enrollmentId", r.get("enrollmentId"));
			e.put("flaggedForDrop", "0");
			if (r.get("status").equals("0")) {
				e.put("status", "0");
				e.put("endDt", e.get("dropEndDt"));
			}
			return status("0", r.get("status").equals("0") ? "Dropped" : "Kept");
		});
	}

	// ---- operations: lunch

	/** Whether the date's day lies in the request's startDate .. endDate, days included. */
	static boolean within(String date, Map<String, String> r) {
		String day = date.substring(0, 10);
		return day.compareTo(r.get("startDate").substring(0, 10)) >= 0 && day.compareTo(r.get("endDate").substring(0, 10)) <= 0;
	}

	/** The school's day menus in the request's date range, by date. */
	static List<Map<String, String>> dayMenus(Map<String, String> r) {
		List<Map<String, String>> menus = find("DayMenu", m -> m.get("schoolId").equals(r.get("schoolId")) && within(m.get("menuDate"), r));
		menus.sort((a, b) -> a.get("menuDate").compareTo(b.get("menuDate")));
		return menus;
	}

	/** The child's lunch enrollment for the day of this date, or null. */
	static Map<String, String> lunchDay(String childId, String date) {
		List<Map<String, String>> days = find("Enrollment", e -> "1".equals(e.get("activityType")) && childId.equals(e.get("childId"))
				&& e.get("startTime").startsWith(date.substring(0, 10)));
		return days.isEmpty() ? null : days.get(days.size() - 1);
	}

	static {
		op("getMasterMenu", r -> records("MasterMenu", where("MasterMenu", "schoolId", r.get("schoolId"))));
		op("createOrUpdateMasterMenu", r -> {
			Map<String, String> menu = r.get("opType").equals("insert") ? added("MasterMenu", "menuId") : one("MasterMenu", "menuId", r.get("menuId"));
			if (menu == null)
				return status("-1", "No such menu");
			for (String field : new String[] { "schoolId", "classId", "status", "menuItem" })
				menu.put(field, r.get(field));
			return status("0", "Menu saved");
		});
		op("getDayMenu", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> menu : dayMenus(r))
				rows.add(join(menu, Map.of("menuDate", shown(menu.get("menuDate")))));
			return records("DayMenu", rows);
		});
		op("createOrUpdateDayMenu", r -> {
			Map<String, String> menu;
			if (r.get("opType").equals("insert")) {
				if (!find("DayMenu", m -> m.get("schoolId").equals(r.get("schoolId")) && m.get("menuDate").startsWith(r.get("menuDate").substring(0, 10))).isEmpty())
					return status("-1", "A menu exists for this date");
				menu = added("DayMenu", "dayMenuId", "schoolId", r.get("schoolId"));
			} else if ((menu = one("DayMenu", "dayMenuId", r.get("dayMenuId"))) == null)
				return status("-1", "No such menu");
			menu.put("classId", r.get("classId"));
			menu.put("menuDate", r.get("menuDate"));
			menu.put("menuItemList", r.get("menuItemList"));
			return status("0", "Menu saved");
		});
		op("getDayMenuWithEnrollmentParent", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> menu : dayMenus(r)) {
				Map<String, String> enrollment = lunchDay(r.get("childId"), menu.get("menuDate"));
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("dayMenuId", menu.get("dayMenuId"));
				row.put("menuItemList", menu.get("menuItemList"));
				row.put("dayOfWeek", "" + (java.time.LocalDate.parse(menu.get("menuDate").substring(0, 10)).getDayOfWeek().getValue() % 7 + 1) % 7);
				row.put("menuDate", shown(menu.get("menuDate")));
				row.put("enrollmentId", enrollment == null ? "" : enrollment.get("enrollmentId"));
				row.put("childId", enrollment == null ? "" : enrollment.get("childId"));
				row.put("enrollmentStatus", enrollment == null ? "" : enrollment.get("status"));
				rows.add(row);
			}
			return records("DayMenuEnrollment", rows);
		});
		op("getEnrollmentList", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> child : where("Child", "schoolId", r.get("schoolId"))) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("childId", child.get("childId"));
				row.put("menuDate", shown(r.get("startDate")));
				row.put("ChildFirstName", child.get("childFirstName"));
				row.put("ChildLastName", child.get("childLastName"));
				row.put("imgLink", child.getOrDefault("childImgLink", ""));
				row.put("counts", "" + find("Enrollment", e -> child.get("childId").equals(e.get("childId")) && r.get("activityType").equals(e.get("activityType"))
						&& "1".equals(e.get("status")) && within(e.get("startTime"), r)).size());
				rows.add(row);
			}
			return records("DayMenuEnrollmentCount", rows);
		});
		op("getChildLunchProfile", r -> {
			Map<String, String> child = one("Child", "childId", r.get("childId"));
			if (child == null)
				return "";
			String paymentPref = child.getOrDefault("paymentPref", "");
			return records("LunchProfile", List.of(Map.of("allergies", child.getOrDefault("allergies", ""), "notes", child.getOrDefault("notes", ""),
					"paymentPref", paymentPref.isEmpty() ? "0" : paymentPref)));
		});
		op("createOrUpdateChildLunchProfile", r -> {
			Map<String, String> child = one("Child", "childId", r.get("childId"));
			if (child == null)
				return status("-1", "No such child");
			for (String field : new String[] { "paymentPref", "foodPref", "allergies", "notes" })
				child.put(field, r.get(field));
			if (child.getOrDefault("lunchProfileId", "").isEmpty() || child.get("lunchProfileId").equals("0"))
				child.put("lunchProfileId", child.get("childId"));
			return status("0", "Lunch profile saved");
		});
	}

	// ---- operations: payments

	/** The user who is the first contact with a login linked to the child, or "". */
	static String parentOf(String childId) {
		for (Map<String, String> link : where("ChildContact", "childId", childId)) {
			Map<String, String> contact = one("Contact", "contactId", link.get("contactId"));
			if (contact != null && !contact.getOrDefault("userId", "").matches("|0"))
				return contact.get("userId");
		}
		return "";
	}

	/** The last transaction logged for the payment profile whose field has this value, or null. */
	static Map<String, String> lastTxn(String profileId, String field, String value) {
		List<Map<String, String>> txns = where("Payment", "eventPmtProfileId", profileId, field, value);
		return txns.isEmpty() ? null : txns.get(txns.size() - 1);
	}

	/** A tuition posting as the app reads it, for the child, with the child's payment of it. */
	static Map<String, String> tuition(Map<String, String> tuition, Map<String, String> child) {
		Map<String, String> row = new LinkedHashMap<String, String>(tuition);
		Map<String, String> klass = one("Class", "classId", tuition.getOrDefault("classId", ""));
		Map<String, String> txn = child == null ? null : lastTxn(tuition.get("eventPaymentProfileId"), "childId", child.get("childId"));
		row.put("className", klass == null ? "" : klass.get("Name"));
		row.put("dueDate", shown(tuition.get("dueDate")));
		row.put("userPaymentStatus", txn == null ? "" : txn.getOrDefault("status", ""));
		row.put("userPaymentAmount", txn == null ? "" : txn.getOrDefault("amount", ""));
		if (child != null)
			row.putAll(Map.of("childId", child.get("childId"), "childFirstName", child.get("childFirstName"), "childLastName", child.get("childLastName"),
					"imgLink", child.getOrDefault("childImgLink", "")));
		return row;
	}

	/** Who paid a payment profile: the child, and the last transaction for it of the child (tuition) or of the user (an event's fee). */
	static Map<String, String> paid(Map<String, String> child, String userId, String profileId, String by) {
		Map<String, String> txn = lastTxn(profileId, by, by.equals("userId") ? userId : child.get("childId"));
		if (txn == null)
			txn = Map.of("userId", userId);
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("userId", txn.get("userId"));
		row.put("userPaymentStatus", txn.getOrDefault("status", ""));
		row.put("userPaymentAmount", txn.getOrDefault("amount", ""));
		row.put("childId", child.get("childId"));
		row.put("childFirstName", child.get("childFirstName"));
		row.put("childLastName", child.get("childLastName"));
		row.put("txnId", txn.getOrDefault("txnId", ""));
		row.put("txnNumber", txn.getOrDefault("txnNumber", ""));
		row.put("paymentMode", txn.getOrDefault("pmtMode", ""));
		row.put("paymentId", txn.getOrDefault("pmtId", ""));
		row.put("eventPaymentProfileId", profileId);
		return row;
	}

	/** The user's payment status of the event's fee: that of the user's last transaction for it, else the event's own. */
	static String eventPaid(Map<String, String> event, String userId) {
		Map<String, String> txn = lastTxn(event.getOrDefault("eventPaymentProfileId", ""), "userId", userId);
		return txn == null ? event.getOrDefault("userPaymentStatus", "") : txn.getOrDefault("status", "");
	}

	/** Stores a tuition posting for a class or a child, with a payment profile of its own. */
	static String tuitionSaved(Map<String, String> r, String forField) {
		Map<String, String> tuition;
		if (r.get("opType").equals("insert")) {
			Map<String, String> profile = added("EventPaymentProfile", "id", "schoolId", r.get("schoolId"), "eventType", "1");
			tuition = added("Tuition", "id", "groupId", r.get("groupId"), "schoolId", r.get("schoolId"), "eventPaymentProfileId", profile.get("id"));
		} else if ((tuition = one("Tuition", "id", r.get("id"))) == null)
			return status("-1", "No such tuition");
		tuition.put(forField, r.get(forField));
		for (String field : new String[] { "description", "status", "dueDate", "validFrom", "validTill" })
			tuition.put(field, r.get(field));
		tuition.put("amt", r.get("amount"));
		return status("1", "Tuition saved");
	}

	static {
		op("createOrUpdateChildTuition", r -> tuitionSaved(r, "childId"));
		op("createOrUpdateTuition", r -> tuitionSaved(r, "classId"));
		op("getChildTuitionEvents", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> tuition : find("Tuition", t -> t.get("schoolId").equals(r.get("schoolId")) && t.get("status").equals("1")
					&& t.containsKey("childId") && (r.get("childId").equals("0") || t.get("childId").equals(r.get("childId")))))
				rows.add(tuition(tuition, one("Child", "childId", tuition.get("childId"))));
			return records("Tuition", rows);
		});
		op("getTuitionEvents", r -> {
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> tuition : find("Tuition", t -> t.get("schoolId").equals(r.get("schoolId")) && t.get("status").equals("1")
					&& t.containsKey("classId") && (r.get("classId").equals("0") || t.get("classId").equals(r.get("classId")))))
				if (r.get("userId").equals("-1"))
					rows.add(tuition(tuition, null));
				else
					for (String childId : childrenOf(r.get("userId")))
						for (Map<String, String> child : where("Child", "childId", childId, "classId", tuition.get("classId")))
							rows.add(tuition(tuition, child));
			return records("Tuition", rows);
		});
		op("getChildTuitionPaymentStatus", r -> {
			Map<String, String> tuition = one("Tuition", "id", r.get("tuitionId"));
			Map<String, String> child = tuition == null ? null : one("Child", "childId", tuition.get("childId"));
			return child == null ? "" : records("TuitionPaymentStatus", List.of(join(paid(child, parentOf(child.get("childId")), tuition.get("eventPaymentProfileId"), "childId"),
					Map.of("imgLink", child.getOrDefault("childImgLink", "")))));
		});
		op("getTuitionPaymentStatus", r -> {
			Map<String, String> tuition = one("Tuition", "id", r.get("tuitionId"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> child : tuition == null ? new ArrayList<Map<String, String>>() : where("Child", "classId", tuition.get("classId")))
				rows.add(join(paid(child, parentOf(child.get("childId")), tuition.get("eventPaymentProfileId"), "childId"), Map.of("imgLink", child.getOrDefault("childImgLink", ""))));
			return records("TuitionPaymentStatus", rows);
		});
		op("createOrUpdatePaymentTxn", r -> {
			Map<String, String> txn = r.get("opType").equals("insert") ? added("Payment", "txnId") : one("Payment", "txnId", r.get("txnId"));
			if (txn == null)
				return status("-1", "No such transaction");
			for (String field : new String[] { "userId", "childId", "eventPmtProfileId", "txnNumber", "pmtMode", "pmtId", "amount", "status" })
				txn.put(field, r.get(field));
			Map<String, String> method = one("UserPaymentProfile", "userProfileId", r.get("pmtId"));
			txn.put("txnDate", shown(r.get("txnDate")));
			txn.put("AcctNumber", method == null ? "" : method.get("AcctNumber"));
			txn.put("eventType", one("Tuition", "eventPaymentProfileId", r.get("eventPmtProfileId")) == null ? "0" : "1");
			return status("1", "Transaction logged").replace("</Status>", "<txnId>" + txn.get("txnId") + "</txnId></Status>");
		});
		op("getUserPaymentProfile", r -> records("PaymentProfile", where("UserPaymentProfile", "userId", r.get("userId"))));
		op("createOrUpdateUserPaymentProfile", r -> {
			Map<String, String> profile = r.get("opType").equals("insert") ? added("UserPaymentProfile", "userProfileId")
					: one("UserPaymentProfile", "userProfileId", r.get("pmtCardId"));
			if (profile == null)
				return status("-1", "No such payment profile");
			boolean card = r.get("pmtMode").equals("C");
			profile.putAll(Map.of("userId", r.get("userId"), "pmtMode", "" + (int) r.get("pmtMode").charAt(0), "discount", r.get("discount"),
					"frequency", r.get("frequency"), "notes", r.get("notes"), "AcctHolderName", r.get("cardHolderName"),
					"AcctNumber", card ? r.get("ccNumber") : r.get("acctNumber"), "Alias", r.get("aliasKey"), "RountingNumber", r.get("routingNumber"),
					"BankName", r.get("bankName")));
			profile.putAll(Map.of("ExpDate", r.get("expDate"), "CVV", r.get("cvv"), "cardType", r.get("cardType"), "street1", r.get("street1"), "street2", r.get("street2"),
					"city", r.get("city"), "state", r.get("state"), "zip", r.get("zip"), "status", r.get("status")));
			return status("1", "Payment profile saved");
		});
		op("deletePaymentProfile", r -> table("UserPaymentProfile").removeAll(where("UserPaymentProfile", "userProfileId", r.get("id")))
				? status("1", "Payment profile deleted") : status("-1", "No such payment profile"));
		op("getEventPaymentStatus", r -> {
			Map<String, String> event = one("Event", "eventId", r.get("eventId"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> child : event == null ? new ArrayList<Map<String, String>>() : find("Child", c -> event.get("schoolId").equals(c.get("schoolId"))
					&& (event.get("classId").matches("0|-1|") || event.get("classId").equals(c.get("classId")))))
				for (Map<String, String> link : where("ChildContact", "childId", child.get("childId"))) {
					Map<String, String> contact = one("Contact", "contactId", link.get("contactId"));
					if (contact != null && !contact.getOrDefault("userId", "").matches("|0"))
						rows.add(join(paid(child, contact.get("userId"), event.get("eventPaymentProfileId"), "userId"), Map.of("contactId", contact.get("contactId"),
								"parentFirstName", contact.get("firstName"), "parentLastName", contact.get("lastName"), "parentImgLink", contact.getOrDefault("imgLink", ""),
								"childImgLink", child.getOrDefault("childImgLink", ""))));
				}
			return records("EventPaymentStatus", rows);
		});
		op("login", r -> operations.get("loginWithoutChild").apply(r));
		op("SendEmail", r -> {
			table("Outbox").add(new LinkedHashMap<String, String>(Map.of("to", r.get("toEmails"), "subject", r.get("subject"), "text", r.get("body"))));
			return status("1", "Sent");
		});
	}

	// ---- operations: push, Facebook and other screens

	static {
		op("loginWithFB", r -> {
			Map<String, String> user = r.get("fbId").isEmpty() ? null : one("User", "fbId", r.get("fbId"));
			if (user == null)
				return "<UserChild><StatusCode>-1</StatusCode><Msg>No account is linked to this Facebook account.</Msg></UserChild>";
			Map<String, String> reply = join(user, childOf(user));
			reply.put("StatusCode", "1");
			reply.put("Msg", "OK");
			return records("UserChild", List.of(reply));
		});
	}
}
