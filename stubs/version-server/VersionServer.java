/*
 * Stand-in for the maker's version server, which can't be had here. It answers every request on
 * this machine with one line: the newest version number. The program's "Check for a new version"
 * reads it from http://localhost:35140/version.txt (preference "versionURL").
 *
 * Start it with: java stubs/version-server/VersionServer.java [port] [version]
 * (defaults: port 35140, version 1.0). Stop it with Ctrl+C.
 */

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import com.sun.net.httpserver.HttpServer;

public final class VersionServer {
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 35140;
		byte[] version = ((args.length > 1 ? args[1] : "1.0") + "\n").getBytes(StandardCharsets.UTF_8);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			exchange.sendResponseHeaders(200, version.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(version);
			}
		});
		server.start();
		System.out.println("Version server on http://localhost:" + port + "/version.txt serving " + new String(version, StandardCharsets.UTF_8).trim());
	}
}
