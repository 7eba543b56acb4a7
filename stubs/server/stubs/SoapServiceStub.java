/*
 * Stand-in for the app's SOAP 1.1 web service (stubs/, not the real server): a JDK HTTP server on
 * 127.0.0.1 that answers every method the app calls, in the .NET shape its callers parse
 * (namespace http://tempuri.org/, <Method>Response/<Method>Result). It answers from the seed file
 * dtouch-seed.json and keeps what the app sends: events sent by UpdateEvents come back from
 * GetEvents, pictures are decoded from Base64 into files, tracker positions are kept in memory.
 * Like the server, it refuses (answers false to) a batch with a picture of an unknown report or an
 * event of an unknown type.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class SoapServiceStub {

	static final String NAMESPACE = "http://tempuri.org/";

	private final HttpServer server;
	private final JsonObject seed;
	private final File pictureDir;
	private final JsonArray events = new JsonArray();
	private int nextEventId = 900;
	public final List<String> trackerPositions = new ArrayList<String>();
	public final List<String> registeredDevices = new ArrayList<String>();
	/** The latitude each picture file was sent with. */
	public final Map<String, String> latitudes = new java.util.concurrent.ConcurrentHashMap<String, String>();

	public SoapServiceStub(int port, File pictureDir) throws IOException {
		this.pictureDir = pictureDir;
		pictureDir.mkdirs();
		seed = new Gson().fromJson(new InputStreamReader(SoapServiceStub.class.getResourceAsStream("/dtouch-seed.json"),
				StandardCharsets.UTF_8), JsonObject.class);
		for (JsonElement event : seed.getAsJsonArray("events")) {
			JsonObject stored = event.getAsJsonObject().deepCopy();
			String day = day(stored.remove("DaysFromToday").getAsInt());
			stored.addProperty("StartTime", day + " " + stored.get("StartTime").getAsString());
			stored.addProperty("EndTime", day + " " + stored.get("EndTime").getAsString());
			stored.addProperty("EventServerId", String.valueOf(nextEventId++));
			events.add(stored);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/mm/webservices/androidwebservice.asmx";
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The method is chosen only from the local name of the first element inside the SOAP Body; the
	 * SOAPAction HTTP header and the HTTP verb are never read, so any verb carrying a matching
	 * body is answered. A .NET ASMX service with its default routing instead selects the method
	 * from the SOAPAction header.
	 */
	private synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		String body;
		try {
			Document request = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
			Element call = firstChild((Element) request.getDocumentElement().getElementsByTagNameNS("*", "Body").item(0));
			Map<String, String> params = new LinkedHashMap<String, String>();
			for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					params.put(n.getLocalName(), n.getTextContent());
				}
			}
			String method = call.getLocalName();
			body = "<" + method + "Response xmlns=\"" + NAMESPACE + "\"><" + method + "Result>"
					+ answer(method, params) + "</" + method + "Result></" + method + "Response>";
		} catch (Exception e) {
			// Every failure becomes HTTP 500 with a SOAP 1.1 fault: an unparsable body, an empty
			// Body, a missing parameter, an unknown method, or a seed row that lacks a looked-up
			// field. The message text comes from the Java exception, not from a .NET exception.
			status = 500;
			body = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>Server was unable to process request. ---&gt; "
					+ escape(String.valueOf(e.getMessage())) + "</faultstring></soap:Fault>";
		}
		byte[] bytes = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
				+ body + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String answer(String method, Map<String, String> params) throws Exception {
		switch (method) {
		case "GetUsers": {
			JsonObject user = find("users", "Pseudo", param(params, "Pseudo"));
			if (user == null || !user.get("Password").getAsString().equals(param(params, "Password"))) {
				return "<User><Valid>false</Valid></User>";
			}
			StringBuilder xml = new StringBuilder("<User><Valid>true</Valid>");
			for (Map.Entry<String, JsonElement> field : user.entrySet()) {
				if (!field.getKey().equals("Password") && !field.getKey().equals("GpsSetting")) {
					xml.append(element(field.getKey(), field.getValue().getAsString()));
				}
			}
			return xml.append("</User>").toString();
		}
		case "UpdateDeviceRegistrationId":
			registeredDevices.add(param(params, "UserId"));
			return "true";
		case "GetGpsSetting": {
			JsonObject user = find("users", "user_id", param(params, "userid"));
			return user == null ? "false" : user.get("GpsSetting").getAsString();
		}
		case "GetTags": {
			StringBuilder xml = new StringBuilder();
			for (JsonObject tag : select("tags", "User_id", param(params, "User_id"))) {
				xml.append("<Tag>").append(element("Mission_Id", tag.get("Mission_Id").getAsString()))
						.append(element("Tagname", tag.get("Tagname").getAsString())).append("</Tag>");
			}
			return xml.toString();
		}
		case "GetTodayVisist": {
			StringBuilder xml = new StringBuilder();
			for (JsonObject visit : select("visits", "User_id", param(params, "User_id"))) {
				xml.append("<Visite>").append(element("VisiteDate", day(0)));
				for (Map.Entry<String, JsonElement> field : visit.entrySet()) {
					xml.append(element(field.getKey(), field.getValue().getAsString()));
				}
				xml.append("</Visite>");
			}
			return xml.toString();
		}
		case "GetAllReportJson": {
			JsonArray reports = new JsonArray();
			for (JsonObject report : select("reports", "Users_Id_Com", param(params, "User_Id"))) {
				JsonObject copy = report.deepCopy();
				copy.addProperty("VisiteDate", day(copy.remove("DaysFromToday").getAsInt()) + " 00:00:00");
				reports.add(copy);
			}
			return escape(reports.toString());
		}
		case "GetEvents": {
			JsonArray mine = new JsonArray();
			for (JsonElement event : events) {
				if (event.getAsJsonObject().get("Users_Id_Com").getAsString().equals(param(params, "UserId"))) {
					mine.add(event);
				}
			}
			return escape(mine.toString());
		}
		case "GetRefbyNature": {
			JsonArray refs = new JsonArray();
			for (JsonObject ref : select("refs", "Nature", param(params, "Nature"))) {
				refs.add(ref);
			}
			return escape(refs.toString());
		}
		case "UpdateEvents":
			return String.valueOf(updateEvents(parse(param(params, "Data"))));
		case "UpdateReportPicture":
			return String.valueOf(savePictures(parse(param(params, "Data")), "ReportPicture", "Report_Id", "GeoTagPhoto"));
		case "UpdateBackupPicture":
			return String.valueOf(savePictures(parse(param(params, "Data")), "BackupPicture", "Pdvname", "GeoTagPhoto", "PhotosNormal"));
		case "UpdateAllPhotos":
			return needingReport(param(params, "user_id"), param(params, "pdv_name"), param(params, "time_taken"));
		case "UpdateTrackerInformation":
			trackerPositions.add(param(params, "User_Id") + ";" + param(params, "Latitude") + ";"
					+ param(params, "Longitude") + ";" + param(params, "DateTime"));
			return "true";
		default:
			throw new IllegalArgumentException("unknown method " + method);
		}
	}

	/** Applies each Event: status I adds it under a new server id, U replaces and D removes the one with that id. */
	private boolean updateEvents(Document data) throws Exception {
		SimpleDateFormat sent = new SimpleDateFormat("yyyy-MM-dd");
		SimpleDateFormat kept = new SimpleDateFormat("dd/MM/yyyy");
		for (Element event : children(data.getDocumentElement(), "Event")) {
			if (find("refs", "Code", text(event, "EventTypeId")) == null) {
				return false;
			}
		}
		for (Element event : children(data.getDocumentElement(), "Event")) {
			String status = text(event, "Status").toUpperCase();
			String id = text(event, "Event_Id");
			for (int i = events.size() - 1; i >= 0 && !status.equals("I"); i--) {
				if (events.get(i).getAsJsonObject().get("EventServerId").getAsString().equals(id)) {
					events.remove(i);
				}
			}
			if (status.equals("D")) {
				continue;
			}
			String day = kept.format(sent.parse(text(event, "EventDate")));
			JsonObject stored = new JsonObject();
			stored.addProperty("Users_Id_Com", text(event, "Users_Id_Com"));
			stored.addProperty("StartTime", day + " " + seconds(text(event, "StartTime")));
			stored.addProperty("EndTime", day + " " + seconds(text(event, "EndTime")));
			stored.addProperty("EventTypeId", text(event, "EventTypeId"));
			stored.addProperty("Comments", text(event, "Comments"));
			stored.addProperty("EventServerId", status.equals("I") ? String.valueOf(nextEventId++) : id);
			events.add(stored);
		}
		return true;
	}

	/** Decodes the Base64 photos of each picture element into files named by the key and the time taken. */
	private boolean savePictures(Document data, String tag, String key, String... photos) throws IOException {
		for (Element picture : children(data.getDocumentElement(), tag)) {
			String report = text(picture, key);
			if (key.equals("Report_Id") && find("visits", "report_id", report) == null && find("reports", "report_id", report) == null) {
				return false;
			}
		}
		for (Element picture : children(data.getDocumentElement(), tag)) {
			for (String photo : photos) {
				File file = new File(pictureDir, text(picture, key) + "-" + digits(text(picture, "DateTime")) + "-" + photo + ".jpg");
				Files.write(file.toPath(), Base64.getMimeDecoder().decode(text(picture, photo)));
				latitudes.put(file.getName(), text(picture, "Latitude"));
			}
		}
		return true;
	}

	/** The report id of the user's visit at that point of sale, or -1 when that photo is already here or not needed. */
	private String needingReport(String userId, String pdvName, String timeTaken) {
		for (JsonObject visit : select("visits", "User_id", userId)) {
			if (visit.get("Pdv_Name").getAsString().equalsIgnoreCase(pdvName)) {
				String reportId = visit.get("report_id").getAsString();
				String[] sent = pictureDir.list((dir, name) -> name.startsWith(reportId + "-" + digits(timeTaken) + "-"));
				return sent.length == 0 ? reportId : "-1";
			}
		}
		return "-1";
	}

	private static String param(Map<String, String> params, String name) {
		String value = params.get(name);
		if (value == null) {
			throw new IllegalArgumentException("missing parameter " + name);
		}
		return value.trim();
	}

	private JsonObject find(String table, String key, String value) {
		List<JsonObject> rows = select(table, key, value);
		return rows.isEmpty() ? null : rows.get(0);
	}

	private List<JsonObject> select(String table, String key, String value) {
		List<JsonObject> rows = new ArrayList<JsonObject>();
		for (JsonElement row : seed.getAsJsonArray(table)) {
			if (row.getAsJsonObject().get(key).getAsString().equalsIgnoreCase(value)) {
				rows.add(row.getAsJsonObject());
			}
		}
		return rows;
	}

	private static String day(int daysFromToday) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
		return new SimpleDateFormat("dd/MM/yyyy").format(calendar.getTime());
	}

	private static String digits(String text) {
		return text.replaceAll("[^0-9]", "");
	}

	private static String seconds(String time) {
		return time.length() == 5 ? time + ":00" : time;
	}

	private static Document parse(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	private static Element firstChild(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		throw new IllegalArgumentException("empty SOAP Body");
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(n.getLocalName())) {
				found.add((Element) n);
			}
		}
		return found;
	}

	private static String text(Element parent, String name) {
		List<Element> found = children(parent, name);
		if (found.isEmpty()) {
			throw new IllegalArgumentException("missing " + name + " in " + parent.getLocalName());
		}
		return found.get(0).getTextContent();
	}

	private static String element(String name, String value) {
		return "<" + name + ">" + escape(value) + "</" + name + ">";
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
