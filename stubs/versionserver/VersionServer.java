/*
 * Stand-in for the version server that CheckVersionActivity asks (the real one can't be had here).
 * GET /Default.aspx?type=app&id=N answers {"Table":[record]} with the record that the records file
 * gives app N (a properties file of lines N={...record as JSON...}, read at each request; no record
 * gives an empty Table); any other path is served as a file from the files folder, so the XML files
 * and package zips that a record's URLs name come from there.
 * Start: java stubs/versionserver/VersionServer.java RECORDS FOLDER PORT
 * The app names its host, so point its JVM here with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT.
 */
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

public class VersionServer {

	public static HttpServer start(File records, File folder, int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			URI uri = exchange.getRequestURI();
			int status = 200;
			byte[] body;
			if (uri.getPath().equals("/Default.aspx")) {
				Properties table = new Properties();
				try (Reader reader = new InputStreamReader(new FileInputStream(records), StandardCharsets.UTF_8)) {
					table.load(reader);
				}
				String record = table.getProperty(query(uri, "id"));
				body = ("{\"Table\":[" + (record == null ? "" : record) + "]}").getBytes(StandardCharsets.UTF_8);
			} else {
				File file = new File(folder, uri.getPath());
				if (file.isFile()) {
					body = Files.readAllBytes(file.toPath());
				} else {
					status = 404;
					body = new byte[0];
				}
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		return server;
	}

	static String query(URI uri, String name) {
		if (uri.getQuery() != null) {
			for (String pair : uri.getQuery().split("&")) {
				if (pair.startsWith(name + "=")) {
					return pair.substring(name.length() + 1);
				}
			}
		}
		return null;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(new File(args[0]), new File(args[1]), Integer.parseInt(args[2]));
		System.out.println("version server on 127.0.0.1:" + server.getAddress().getPort());
	}
}
