/*
 * Stand-in for the booking server (Booking_API/<Name>.aspx) that the app talks to; not part of the app.
 * A JDK-only program: it answers the app's XML POSTs from the data file beside it (data.xml), keeps a cart
 * per device id, and serves the placeholder photos in photos/ at /photos/<file>, with URLs built from the
 * address it was reached at. Errors are <Error Header="...">text</Error>.
 * Run on its own: java -cp <classes> booking.BookingServer [port]   (the port is a setting, 8080 by default)
 * The endpoints of each part of the app are in the classes beside this one; each registers its own.
 */
package booking;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class BookingServer {

	/** One endpoint: the reply body for a request. */
	public interface Endpoint {
		String reply(Request request) throws Exception;
	}

	/** A parsed request: the values of the app's template, by element name, and where it came from. */
	public static class Request {
		public final Element root;
		public final String base;

		Request(Element root, String base) {
			this.root = root;
			this.base = base;
		}

		/** The trimmed text of the first element of that name, or "" when there is none. */
		public String get(String tag) {
			NodeList l = root.getElementsByTagName(tag);
			return l.getLength() == 0 ? "" : l.item(0).getTextContent().trim();
		}

		public int getInt(String tag, int missing) {
			try {
				return Integer.parseInt(get(tag));
			} catch (NumberFormatException e) {
				return missing;
			}
		}

		/** The device's cart: every request carries the device id. */
		public List<Map<String, String>> cart() {
			return SERVER.cart(get("DeviceId"));
		}

		/** The URL of a placeholder photo, on the address the request came to. */
		public String photo(String file) {
			return base + "photos/" + file;
		}
	}

	public static final String DATA = System.getProperty("booking.data", "stubs/server/data.xml");
	public static final File PHOTOS = new File(System.getProperty("booking.photos", "stubs/server/photos"));

	/** The running server; the endpoint classes reach the data and the carts through it. */
	static BookingServer SERVER;

	public final Document data;
	final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	final Map<String, List<Map<String, String>>> carts = new HashMap<String, List<Map<String, String>>>();
	final HttpServer http;

	BookingServer(int port) throws Exception {
		data = parse(Files.readAllBytes(new File(DATA).toPath()));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		reset();
	}

	/** Starts the server on the port (0 = any free one) and makes it the one the endpoints use. */
	public static synchronized BookingServer start(int port) throws Exception {
		SERVER = new BookingServer(port);
		SERVER.http.start();
		return SERVER;
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** Forgets every cart, booking and replaced endpoint, as a new server would. */
	public synchronized void reset() {
		carts.clear();
		Bookings.BOOKINGS.clear();
		endpoints.clear();
		endpoints.put("Shopping_Cart_Clear", r -> {
			r.cart().clear();
			return "<MeridianML><ShoppingCart/></MeridianML>";
		});
		HotelSearch.register(endpoints);
		HotelRooms.register(endpoints);
		Packages.register(endpoints);
		Tickets.register(endpoints);
		Carts.register(endpoints);
		Bookings.register(endpoints);
	}

	/** Answers the endpoint with this reply until the next reset, as a faulty server would (for the tests). */
	public synchronized void replace(String name, String reply) {
		endpoints.put(name, r -> reply);
	}

	/** The bookings made, oldest first: one record for each booked item. */
	public List<Map<String, String>> bookings() {
		return Bookings.BOOKINGS;
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("booking.port", "8080"));
		start(port);
		System.out.println("Booking server stand-in on http://127.0.0.1:" + SERVER.port() + "/Booking_API/");
	}

	/** A device's cart. */
	public synchronized List<Map<String, String>> cart(String deviceId) {
		List<Map<String, String>> cart = carts.get(deviceId);
		if (cart == null)
			carts.put(deviceId, cart = new ArrayList<Map<String, String>>());
		return cart;
	}

	private void handle(HttpExchange ex) {
		try {
			// "//Booking_API/..." would read as a host name to URI.getPath(): take the path as sent.
			String path = ex.getRequestURI().toString().replaceAll("/+", "/");
			if (path.startsWith("/photos/")) {
				File f = new File(PHOTOS, path.substring("/photos/".length()));
				if (f.isFile() && f.getParentFile().equals(PHOTOS))
					send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
				else
					send(ex, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
				return;
			}
			String name = path.substring(path.lastIndexOf('/') + 1).replace(".aspx", "");
			Endpoint endpoint;
			synchronized (this) {
				endpoint = endpoints.get(name);
			}
			String reply;
			if (!path.startsWith("/Booking_API/") || endpoint == null) {
				reply = error("Not found", "No such service: " + path);
			} else {
				byte[] body = ex.getRequestBody().readAllBytes();
				String host = ex.getRequestHeaders().getFirst("Host");
				Request request;
				try {
					request = new Request(parse(body).getDocumentElement(), "http://" + host + "/");
				} catch (Exception e) {
					request = null;
				}
				if (request == null) {
					reply = error("Bad request", "The request could not be read.");
				} else {
					synchronized (this) {
						reply = endpoint.reply(request);
					}
				}
			}
			send(ex, 200, "text/xml; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/xml; charset=utf-8", error("Server error", String.valueOf(e)).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignored) {
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream os = ex.getResponseBody();
		os.write(body);
		os.close();
	}

	static Document parse(byte[] xml) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		return f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(xml));
	}

	// ---- Replies ----

	/** The error reply every screen reads: <Error Header="...">text</Error>. */
	public static String error(String header, String text) {
		return "<MeridianML><Error Header=\"" + esc(header) + "\">" + esc(text) + "</Error></MeridianML>";
	}

	public static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String money(double amount) {
		return String.format(Locale.US, "%.2f", amount);
	}

	// ---- Data ----

	/** The elements of that name in the data file, in order. */
	public static List<Element> all(String tag) {
		return children(SERVER.data.getDocumentElement(), tag);
	}

	/** The descendants of parent with that name, in document order. */
	public static List<Element> children(Element parent, String tag) {
		List<Element> list = new ArrayList<Element>();
		NodeList l = parent.getElementsByTagName(tag);
		for (int i = 0; i < l.getLength(); i++)
			list.add((Element) l.item(i));
		return list;
	}

	/** The element of that name whose Code is code, or null. */
	public static Element find(Element parent, String tag, String code) {
		for (Element e : children(parent, tag))
			if (e.getAttribute("Code").equalsIgnoreCase(code.trim()))
				return e;
		return null;
	}

	public static Element find(String tag, String code) {
		return find(SERVER.data.getDocumentElement(), tag, code);
	}

	/** The text of the first child element of that name, or "". */
	public static String text(Element parent, String tag) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && n.getNodeName().equals(tag))
				return n.getTextContent().trim();
		return "";
	}

	public static double num(Element e, String attribute) {
		String v = e.getAttribute(attribute);
		return v.isEmpty() ? 0 : Double.parseDouble(v);
	}

	// ---- Dates ----

	/** Reads the app's dates: "M/dd/yyyy" with stray spaces, or the long forms the carts show. */
	public static Date date(String s) throws ParseException {
		s = s.trim();
		for (String format : new String[] { "MM/dd/yyyy", "EEEE, MMMM dd, yyyy", "EEEE, MMM dd, yyyy", "yyyy-MM-dd" }) {
			SimpleDateFormat f = new SimpleDateFormat(format, Locale.ENGLISH);
			f.setLenient(false);
			try {
				return f.parse(s);
			} catch (ParseException e) {
				// next form
			}
		}
		throw new ParseException("Not a date: " + s, 0);
	}

	public static String format(Date d, String format) {
		return new SimpleDateFormat(format, Locale.ENGLISH).format(d);
	}

	/** Whole nights between two dates (rounded, so a clock change does not lose one). */
	public static int nights(Date arrival, Date departure) {
		return (int) Math.round((departure.getTime() - arrival.getTime()) / 86400000.0);
	}

	/** A date before today. */
	public static boolean past(Date d) {
		return d.getTime() < today().getTime();
	}

	public static Date today() {
		try {
			return date(format(new Date(), "MM/dd/yyyy"));
		} catch (ParseException e) {
			throw new IllegalStateException(e);
		}
	}

	// ---- Stays, rooms and prices (shared by the hotel, package and cart replies) ----

	/** A stay read from a request: dates, party and rooms. */
	public static class Stay {
		public Date arrival, departure;
		public int nights, adults, children, rooms;
		public List<String> ages = new ArrayList<String>();

		/** The persons a room must hold. */
		public int persons() {
			return adults + children;
		}
	}

	/**
	 * The stay of a request whose template names its values Arrival, Departure, Adults, Children,
	 * Age1..Age5 and Rooms; null when the dates or the party are not a stay a hotel can take.
	 */
	public static Stay stay(Request r) {
		Stay s = new Stay();
		try {
			s.arrival = date(r.get("Arrival"));
			s.departure = date(r.get("Departure"));
		} catch (ParseException e) {
			return null;
		}
		s.nights = nights(s.arrival, s.departure);
		s.adults = r.getInt("Adults", 0);
		s.children = r.getInt("Children", 0);
		s.rooms = r.getInt("Rooms", 1);
		for (int i = 1; i <= s.children && i <= 5; i++)
			s.ages.add(r.get("Age" + i));
		if (s.nights < 1 || past(s.arrival) || s.adults < 1 || s.rooms < 1 || s.children < 0)
			return null;
		return s;
	}

	/** Whether the room has the rooms asked for free and holds the party spread over them. */
	public static boolean roomFree(Element room, Stay s) {
		return num(room, "Available") >= s.rooms && num(room, "MaxGuests") * s.rooms >= s.persons();
	}

	/** The room's price for the nights: its nightly rate times nights times rooms. */
	public static double roomTotal(Element room, int nights, int rooms) {
		return num(room, "Rate") * nights * rooms;
	}

	/** A hotel package's price: its price per room (for its nights) times rooms. */
	public static double hotelPackageTotal(Element hotelPackage, int rooms) {
		return num(hotelPackage, "Price") * rooms;
	}

	/** A central package in a room: the room for the package's nights plus the package's price per person. */
	public static double centralPackageTotal(Element centralPackage, Element room, Stay s) {
		return roomTotal(room, (int) num(centralPackage, "Nights"), s.rooms) + num(centralPackage, "Price") * s.persons();
	}

	/** The taxes on a room total, as name and amount, from the data's Tax elements. */
	public static Map<String, Double> taxes(double roomTotal) {
		Map<String, Double> taxes = new LinkedHashMap<String, Double>();
		for (Element t : all("Tax"))
			taxes.put(t.getAttribute("Name"), Math.round(roomTotal * num(t, "Rate")) / 100.0);
		return taxes;
	}

	/**
	 * A hotel as a Property in the shape of Hotel_Listing, which SearchResultHotel (SAX) and the maps (DOM)
	 * read: Name and Address before Rooms, every Room with one Name, a rating 0-5, lowest rate for the stay.
	 */
	public static String property(Request r, Element hotel, Stay s, boolean specialOffer) {
		StringBuilder x = new StringBuilder();
		double lowest = 0;
		StringBuilder rooms = new StringBuilder("<Rooms>");
		for (Element room : children(hotel, "Room")) {
			boolean free = roomFree(room, s);
			double total = roomTotal(room, s.nights, s.rooms);
			if (free && (lowest == 0 || total < lowest))
				lowest = total;
			rooms.append("<Room Code=\"" + room.getAttribute("Code") + "\" Status=\"" + (free ? "Available" : "SoldOut")
					+ "\"><Name>" + esc(text(room, "Name")) + "</Name></Room>");
		}
		rooms.append("</Rooms>");
		if (lowest == 0)
			for (Element room : children(hotel, "Room"))
				if (lowest == 0 || roomTotal(room, s.nights, s.rooms) < lowest)
					lowest = roomTotal(room, s.nights, s.rooms);
		x.append("<Property Code=\"" + hotel.getAttribute("Code") + "\" Location=\"" + esc(hotel.getAttribute("Location")) + "\">");
		x.append("<Name>" + esc(text(hotel, "Name")) + "</Name>");
		x.append("<Address>" + esc(text(hotel, "Address")) + "</Address>");
		x.append("<DiamondRating Rating=\"" + hotel.getAttribute("Rating") + "\"/>");
		x.append("<Map Latitude=\"" + hotel.getAttribute("Latitude") + "\" Longitude=\"" + hotel.getAttribute("Longitude") + "\"/>");
		x.append("<Thumbnail Src=\"" + r.photo(hotel.getAttribute("Photo")) + "\"/>");
		x.append("<LowestRate>" + money(lowest) + "</LowestRate>");
		if (specialOffer)
			x.append("<SpecialOffer/>");
		x.append(rooms).append("</Property>");
		return x.toString();
	}
}
