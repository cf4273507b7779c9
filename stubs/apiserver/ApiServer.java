/*
 * Stand-in for the app's API server, which cannot be had. It listens on 127.0.0.1:10055 and
 * answers the app's POSTs to /api/sys/mcategory, /api/sys/getupdate and /api/sys/recommend from
 * the form field "json" and its own data files beside this class (categories.txt,
 * version.properties, recommends.txt); GET serves files/ (icons, the help page).
 * Run it from the project's root: it reads stubs/apiserver/ relative to the working directory.
 */
package apiserver;

import com.google.gson.Gson;
import com.ixrabex.spirit.common.FolderRequest;
import com.ixrabex.spirit.common.FolderResponse;
import com.ixrabex.spirit.common.RecommendApp;
import com.ixrabex.spirit.common.RecommendRequest;
import com.ixrabex.spirit.common.UpdateBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ApiServer {

	public static final int PORT = 10055;
	private static final File DIR = new File("stubs/apiserver");

	private final HttpServer server;
	private final ExecutorService executor;
	private final Gson gson = new Gson();

	private ApiServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/api/sys/mcategory", new Api() {
			@Override
			Object answer(String json, String base) throws IOException {
				return categorise(gson.fromJson(json, FolderRequest.class));
			}
		});
		server.createContext("/api/sys/getupdate", new Api() {
			@Override
			Object answer(String json, String base) throws IOException {
				return update(gson.fromJson(json, RecommendRequest.class), base);
			}
		});
		server.createContext("/api/sys/recommend", new Api() {
			@Override
			Object answer(String json, String base) throws IOException {
				return recommends(base);
			}
		});
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws IOException {
				serveFile(ex);
			}
		});
	}

	/** Starts a server on 127.0.0.1:10055; stop() frees the port for the next start. */
	public static ApiServer start() throws IOException {
		ApiServer api = new ApiServer();
		api.server.start();
		return api;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("API server stand-in on http://127.0.0.1:" + PORT + "/ (data in "
				+ DIR.getAbsolutePath() + ")");
	}

	/** Every category of the table, each with the requested packages that fall in it. */
	private List<FolderResponse> categorise(FolderRequest req) throws IOException {
		List<FolderResponse> list = new ArrayList<FolderResponse>();
		Set<String> placed = new HashSet<String>();
		for (String[] row : rows("categories.txt", 3)) {
			List<String> pkg = new ArrayList<String>();
			if (req.getPacks() != null) {
				for (String pack : req.getPacks()) {
					for (String keyword : row[2].split(",")) {
						if (!placed.contains(pack)
								&& pack.toLowerCase().contains(keyword.trim())) {
							pkg.add(pack);
							placed.add(pack);
						}
					}
				}
			}
			FolderResponse res = new FolderResponse();
			res.setCid(row[0]);
			res.setCategory(row[1]);
			res.setPkg(pkg);
			list.add(res);
		}
		return list;
	}

	/** Status 1 and the apk's URL when the latest version code is above the request's. */
	private UpdateBean update(RecommendRequest req, String base) throws IOException {
		Properties version = new Properties();
		InputStream in = new FileInputStream(new File(DIR, "version.properties"));
		try {
			version.load(in);
		} finally {
			in.close();
		}
		UpdateBean bean = new UpdateBean();
		if (Integer.parseInt(version.getProperty("versionCode").trim()) > Integer
				.parseInt(req.getVersion())) {
			bean.setStatus(1);
			bean.setApk(base + version.getProperty("apk").trim());
		}
		return bean;
	}

	/** The catalogue, with its icons and local apks given as URLs on the address asked. */
	private List<RecommendApp> recommends(String base) throws IOException {
		List<RecommendApp> list = new ArrayList<RecommendApp>();
		for (String[] row : rows("recommends.txt", 8)) {
			RecommendApp app = new RecommendApp();
			app.setAppid(row[0]);
			app.setName(row[1]);
			app.setPack(row[2]);
			app.setCid(row[3]);
			app.setSize(row[4]);
			app.setIcon(base + "/icons/" + row[5]);
			app.setApk(row[6].startsWith("/") ? base + row[6] : row[6]);
			app.setDescription(row[7]);
			list.add(app);
		}
		return list;
	}

	/** The '|'-separated rows of a data file, without blank and '#' lines. */
	private static List<String[]> rows(String name, int fields) throws IOException {
		List<String[]> rows = new ArrayList<String[]>();
		for (String line : Files.readAllLines(new File(DIR, name).toPath(),
				StandardCharsets.UTF_8)) {
			if (line.trim().length() > 0 && !line.startsWith("#")) {
				rows.add(line.split("\\|", fields));
			}
		}
		return rows;
	}

	private static void serveFile(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.endsWith("/")) {
			path += "index.html";
		}
		File root = new File(DIR, "files").getCanonicalFile();
		File file = new File(root, path).getCanonicalFile();
		if (!file.isFile() || !file.getPath().startsWith(root.getPath())) {
			send(ex, 404, "text/plain; charset=utf-8", "not found");
			return;
		}
		String type = path.endsWith(".png") ? "image/png"
				: path.endsWith(".html") ? "text/html; charset=utf-8"
						: "application/octet-stream";
		send(ex, 200, type, Files.readAllBytes(file.toPath()));
	}

	private static void send(HttpExchange ex, int status, String type, String body)
			throws IOException {
		send(ex, status, type, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body)
			throws IOException {
		System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " " + status);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	/** A POST of the API: reads the form field "json" and answers with the JSON of answer(). */
	private abstract class Api implements HttpHandler {

		abstract Object answer(String json, String base) throws IOException;

		@Override
		public void handle(HttpExchange ex) throws IOException {
			String json = null;
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			for (String pair : body.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && "json".equals(URLDecoder.decode(pair.substring(0, eq),
						StandardCharsets.UTF_8))) {
					json = URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
				}
			}
			if (!"POST".equals(ex.getRequestMethod()) || json == null) {
				send(ex, 400, "text/plain; charset=utf-8", "POST the form field json");
				return;
			}
			try {
				String base = "http://" + ex.getRequestHeaders().getFirst("Host");
				send(ex, 200, "application/json; charset=utf-8",
						gson.toJson(answer(json, base)));
			} catch (RuntimeException e) {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
			}
		}
	}
}
