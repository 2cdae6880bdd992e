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
	static List<Map<String, String>> where(String name, String... fieldValues) {
		return find(name, row -> {
			for (int i = 0; i < fieldValues.length; i += 2)
				if (!fieldValues[i + 1].equals(row.get(fieldValues[i])))
					return false;
			return true;
		});
	}

	static Map<String, String> one(String name, String... fieldValues) {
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

	/** The rows of a school, of all its classes unless the request names one. */
	static List<Map<String, String>> ofSchool(String name, Map<String, String> r) {
		String classId = r.getOrDefault("classId", "-1");
		return find(name, row -> row.get("schoolId").equals(r.get("schoolId"))
				&& (classId.equals("-1") || classId.equals("0") || row.get("classId").equals("0") || row.get("classId").equals(classId)));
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

	// ---- operations

	static void op(String name, Function<Map<String, String>, String> operation) {
		operations.put(name, operation);
	}

	static {
		op("loginWithoutChild", r -> {
			Map<String, String> user = login(r.get("userName"));
			if (user == null || !r.get("password").equals(user.get("password")))
				return "<UserChild><StatusCode>-1</StatusCode><Msg>Wrong username or password</Msg></UserChild>";
			Map<String, String> reply = join(user, one("Child", "childId", user.getOrDefault("childId", "")));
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
			Map<String, String> verification = added("Verification", "requestId", "userId", user.get("userId"), "smsCode", "" + (1000 + new Random().nextInt(9000)));
			user.put("requestId", verification.get("requestId"));
			resend(verification, phone.isEmpty() ? "email" : "loginPhone");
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
			for (Map<String, String> news : page(ofSchool("News", r), r))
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

	static {
	}

	// ---- operations: events

	static {
	}

	// ---- operations: albums

	static {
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
		op("getUserPin", r -> status("1", "OK") + records("UserPin", where("UserPin", "userId", r.get("userId"))));
	}

	// ---- operations: admin tools

	static {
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
		op("getClasses", r -> records("Class", where("Class", "schoolId", r.get("schoolId"))));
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

	static {
	}

	// ---- operations: lunch

	/** A stored date, sent as yyyy-MM-ddTHH:mm:ss, as the app's parsers read it. */
	static String shown(String date) {
		return java.time.LocalDateTime.parse(date).format(java.time.format.DateTimeFormatter.ofPattern("MM/dd/yyyy hh:mm:ss a", java.util.Locale.US));
	}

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
		op("createOrUpdateEnrollment", r -> {
			Map<String, String> enrollment = r.get("opType").equals("insert") ? added("Enrollment", "enrollmentId") : one("Enrollment", "enrollmentId", r.get("enrollmentId"));
			if (enrollment == null)
				return status("-1", "No such enrollment");
			for (Map.Entry<String, String> field : r.entrySet())
				if (!field.getKey().equals("enrollmentId") && !field.getKey().equals("opType"))
					enrollment.put(field.getKey(), field.getValue());
			return "<Status><StatusCode>0</StatusCode><Msg>Enrollment saved</Msg><EnrollmentId>" + enrollment.get("enrollmentId") + "</EnrollmentId></Status>";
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
			if (contact != null && !contact.getOrDefault("userId", "").isEmpty())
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
		row.put("userPaymentStatus", txn == null ? "" : txn.get("status"));
		row.put("userPaymentAmount", txn == null ? "" : txn.get("amount"));
		if (child != null)
			row.putAll(Map.of("childId", child.get("childId"), "childFirstName", child.get("childFirstName"), "childLastName", child.get("childLastName"),
					"imgLink", child.getOrDefault("childImgLink", "")));
		return row;
	}

	/** Who paid a payment profile: the child and the paying user's last transaction for it. */
	static Map<String, String> paid(Map<String, String> child, String userId, String profileId) {
		Map<String, String> txn = lastTxn(profileId, "childId", child.get("childId"));
		Map<String, String> row = new LinkedHashMap<String, String>();
		row.put("userId", txn == null ? userId : txn.get("userId"));
		row.put("userPaymentStatus", txn == null ? "" : txn.get("status"));
		row.put("userPaymentAmount", txn == null ? "" : txn.get("amount"));
		row.put("childId", child.get("childId"));
		row.put("childFirstName", child.get("childFirstName"));
		row.put("childLastName", child.get("childLastName"));
		row.put("txnId", txn == null ? "" : txn.get("txnId"));
		row.put("txnNumber", txn == null ? "" : txn.get("txnNumber"));
		row.put("paymentMode", txn == null ? "" : txn.get("pmtMode"));
		row.put("paymentId", txn == null ? "" : txn.get("pmtId"));
		row.put("eventPaymentProfileId", profileId);
		return row;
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
						if (tuition.get("classId").equals(one("Child", "childId", childId).get("classId")))
							rows.add(tuition(tuition, one("Child", "childId", childId)));
			return records("Tuition", rows);
		});
		op("getChildTuitionPaymentStatus", r -> {
			Map<String, String> tuition = one("Tuition", "id", r.get("tuitionId"));
			Map<String, String> child = tuition == null ? null : one("Child", "childId", tuition.get("childId"));
			return child == null ? "" : records("TuitionPaymentStatus", List.of(join(paid(child, parentOf(child.get("childId")), tuition.get("eventPaymentProfileId")),
					Map.of("imgLink", child.getOrDefault("childImgLink", "")))));
		});
		op("getTuitionPaymentStatus", r -> {
			Map<String, String> tuition = one("Tuition", "id", r.get("tuitionId"));
			List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
			for (Map<String, String> child : tuition == null ? new ArrayList<Map<String, String>>() : where("Child", "classId", tuition.get("classId")))
				rows.add(join(paid(child, parentOf(child.get("childId")), tuition.get("eventPaymentProfileId")), Map.of("imgLink", child.getOrDefault("childImgLink", ""))));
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
		op("login", r -> operations.get("loginWithoutChild").apply(r));
		op("SendEmail", r -> {
			table("Outbox").add(Map.of("to", r.get("toEmails"), "subject", r.get("subject"), "text", r.get("body")));
			return status("1", "Sent");
		});
	}

	// ---- operations: push, Facebook and other screens

	static {
	}
}
