package cargoserver;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stands in for the app's web service (its host can't be had): a small HTTP server on this machine answering the
 * paths Conf builds, computed from Store. POST .../CargoMobileService.svc/<Method> and
 * .../CargoDriverWebService.svc/<Method> take a JSON body; <Method> is a public static JSONObject <Method>(JSONObject)
 * of one of the API classes in APIS. GET /images/hzd.jpg and the pages that the WebViews load come from HomeApi.page;
 * POST .../CargoWebService.asmx is the quick-cover web service (SOAP 1.1, or JSON), GET /UpFiles1/insure/<name> one of
 * its photos.
 */
public class CargoServer {
	/** The classes whose handlers answer the .svc methods. */
	static final Class<?>[] APIS = { RegionApi.class, AccountApi.class, HomeApi.class, InsuranceApi.class, TruckApi.class, WaybillApi.class };

	static String base;

	/** Starts the server once (later calls return the same base) and points Conf at it (system property cargo.server). */
	public static synchronized String start() {
		if (base != null)
			return base;
		try {
			final HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			s.createContext("/", CargoServer::handle);
			// a daemon thread starts it, so its dispatcher thread is a daemon too and never holds the JVM
			Thread t = new Thread(s::start);
			t.setDaemon(true);
			t.start();
			t.join();
			base = "http://127.0.0.1:" + s.getAddress().getPort();
		} catch (Exception e) {
			throw new IllegalStateException("cargo server", e);
		}
		System.setProperty("cargo.server", base);
		return base;
	}

	static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		int code = 404;
		byte[] body = new byte[0];
		String type = "application/json; charset=utf-8";
		try {
			if (path.contains(".svc/")) {
				Method m = handler(path.substring(path.lastIndexOf('/') + 1));
				if (m != null) {
					String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).trim();
					JSONObject req = new JSONObject(text.isEmpty() ? "{}" : text);
					Object reply;
					synchronized (Store.class) {
						reply = m.invoke(null, req);
					}
					body = reply.toString().getBytes(StandardCharsets.UTF_8);
					code = 200;
				}
			} else if (path.endsWith("/CargoWebService.asmx")) {
				boolean soap = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("text/xml");
				String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				synchronized (Store.class) {
					body = InsuranceApi.asmx(text, soap).getBytes(StandardCharsets.UTF_8);
				}
				type = soap ? "text/xml; charset=utf-8" : type;
				code = 200;
			} else if (path.startsWith("/UpFiles1/insure/")) {
				synchronized (Store.class) {
					body = InsuranceApi.picture(path.substring(17));
				}
				code = body == null ? 404 : 200;
				body = body == null ? new byte[0] : body;
				type = "image/jpeg";
			} else if (path.startsWith(TruckApi.PICS)) {
				body = TruckApi.picture();
				type = "image/png";
				code = 200;
			}
			byte[] page = HomeApi.page(path, ex.getRequestURI().getQuery());
			if (page != null) {
				body = page;
				code = 200;
				type = path.endsWith(".jpg") ? "image/jpeg" : "text/html; charset=utf-8";
			}
		} catch (Exception e) {
			Throwable c = e instanceof InvocationTargetException ? e.getCause() : e;
			System.err.println("cargo server: " + path + ": " + c);
			code = 500;
			body = String.valueOf(c).getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	static Method handler(String name) {
		for (Class<?> c : APIS)
			try {
				return c.getMethod(name, JSONObject.class);
			} catch (NoSuchMethodException e) {
				// not in this class
			}
		return null;
	}
}
