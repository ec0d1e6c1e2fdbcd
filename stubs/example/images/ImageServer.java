/*
 * Stand-in for the image server www.images.example, which can't be had here. It serves the file
 * at the requested path (/reddata/... for the quiz size, /epdata/... for the large size) from a
 * photo folder, stubs/photos by default, and answers 404 for a missing one. The app is not
 * changed for it: the JVM's proxy settings (http.proxyHost, http.proxyPort) point the app's
 * requests at this server on loopback.
 *
 * Run by hand: java -cp target/classes example.images.ImageServer [folder] [port]
 */
package example.images;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ImageServer {

	private final HttpServer server;

	public ImageServer(final File carpeta, int puerto) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File fichero = new File(carpeta, exchange.getRequestURI().getPath());
				if (!fichero.isFile()) {
					exchange.sendResponseHeaders(404, -1);
					exchange.close();
					return;
				}
				byte[] datos = Files.readAllBytes(fichero.toPath());
				// Not image/jpeg: for image types the JVM's URL.getContent() hands back an
				// ImageProducer, where Android gives the InputStream that the app casts to.
				exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
				exchange.sendResponseHeaders(200, datos.length);
				OutputStream out = exchange.getResponseBody();
				out.write(datos);
				out.close();
			}
		});
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public static void main(String[] args) throws IOException {
		File carpeta = new File(args.length > 0 ? args[0] : "stubs/photos");
		int puerto = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
		ImageServer servidor = new ImageServer(carpeta, puerto);
		System.out.println("Serving " + carpeta + " on 127.0.0.1:" + servidor.getPort());
	}

}
