// Stand-in for the remote servers that the app fetches from at fixed https addresses (first: the
// frame packs at https://cdn.frames.example/allcollages/<Category>Frames.zip). One local https
// server on port 443 answers for every host named in stubs/standin/hosts; the JVM reaches it with
// -Djdk.net.hosts.file=stubs/standin/hosts, and the certificate is self-signed, made at start, with
// javax.net.ssl.trustStore pointed at it. Answers are computed from the folders it is given.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StandInServer {
	public static final String HOSTS_FILE = "stubs/standin/hosts";
	public static final String FRAMES_FOLDER = "stubs/standin/frames";
	private static final char[] PASSWORD = "standin".toCharArray();

	private final HttpsServer server;

	/** Makes the certificate for the host names and trusts it in this JVM; call start() after adding handlers. */
	public StandInServer(int port, Set<String> hostNames) throws Exception {
		File dir = Files.createTempDirectory("standin").toFile();
		File keyStoreFile = new File(dir, "server.p12");
		List<String> command = new ArrayList<>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/keytool").getPath(), "-genkeypair", "-alias", "standin",
				"-keyalg", "RSA", "-keysize", "2048", "-validity", "30", "-dname", "CN=standin",
				"-storetype", "PKCS12", "-keystore", keyStoreFile.getPath(),
				"-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD)));
		StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
		for (String host : hostNames) {
			san.append(",dns:").append(host);
		}
		command.add("-ext");
		command.add(san.toString());
		Process keytool = new ProcessBuilder(command).inheritIO().start();
		if (keytool.waitFor() != 0) {
			throw new IOException("keytool failed");
		}
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(keyStoreFile)) {
			keyStore.load(in, PASSWORD);
		}
		Certificate certificate = keyStore.getCertificate("standin");
		KeyStore trustStore = KeyStore.getInstance("PKCS12");
		trustStore.load(null, null);
		trustStore.setCertificateEntry("standin", certificate);
		File trustStoreFile = new File(dir, "truststore.p12");
		try (OutputStream out = new FileOutputStream(trustStoreFile)) {
			trustStore.store(out, PASSWORD);
		}
		System.setProperty("javax.net.ssl.trustStore", trustStoreFile.getPath());
		System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
		System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
		// The default factory may have been made by an earlier https call: give it the trust store too.
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(trustStore);
		SSLContext clientContext = SSLContext.getInstance("TLS");
		clientContext.init(null, tmf.getTrustManagers(), null);
		HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());

		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, PASSWORD);
		SSLContext serverContext = SSLContext.getInstance("TLS");
		serverContext.init(kmf.getKeyManagers(), null, null);
		server = bind(port);
		server.setHttpsConfigurator(new HttpsConfigurator(serverContext));
		// A client may leave an answer unread while it asks again: one thread per exchange.
		server.setExecutor(Executors.newCachedThreadPool(task -> {
			Thread thread = new Thread(task, "standin");
			thread.setDaemon(true);
			return thread;
		}));
	}

	/** Another JVM on the machine (a second test run) may hold the port for a while: wait for it. */
	private static HttpsServer bind(int port) throws Exception {
		for (int attempt = 0; ; attempt++) {
			try {
				return HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			} catch (java.net.BindException busy) {
				if (attempt == 300) {
					throw busy;
				}
				Thread.sleep(1000);
			}
		}
	}

	/** Answers every request whose path starts with pathPrefix. */
	public void addHandler(String pathPrefix, HttpHandler handler) {
		server.createContext(pathPrefix, handler);
	}

	/** GET pathPrefix + NAME.zip answers a zip of folder/NAME, whose entries start with "NAME/". */
	public void serveZips(String pathPrefix, final File folder) {
		addHandler(pathPrefix, exchange -> {
			String name = exchange.getRequestURI().getPath().substring(pathPrefix.length());
			File source = new File(folder, name.replaceFirst("\\.zip$", ""));
			if (!name.endsWith(".zip") || name.contains("/") || !source.isDirectory()) {
				send(exchange, 404, new byte[0], "text/plain");
				return;
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
				addToZip(zip, source, source.getName() + "/");
			}
			send(exchange, 200, bytes.toByteArray(), "application/zip");
		});
	}

	private static void addToZip(ZipOutputStream zip, File dir, String entryPath) throws IOException {
		zip.putNextEntry(new ZipEntry(entryPath));
		zip.closeEntry();
		File[] children = dir.listFiles();
		Arrays.sort(children);
		for (File child : children) {
			if (child.isDirectory()) {
				addToZip(zip, child, entryPath + child.getName() + "/");
			} else {
				zip.putNextEntry(new ZipEntry(entryPath + child.getName()));
				Files.copy(child.toPath(), zip);
				zip.closeEntry();
			}
		}
	}

	/** Sends a whole answer with its length (the app reads the length for its progress). */
	public static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public void start() {
		server.start();
	}

	/** The host names of a hosts file (lines "address name..."; "#" starts a comment). */
	public static Set<String> readHostNames(File hostsFile) throws IOException {
		Set<String> names = new LinkedHashSet<>();
		for (String line : Files.readAllLines(hostsFile.toPath())) {
			String[] fields = line.replaceFirst("#.*", "").trim().split("\\s+");
			names.addAll(Arrays.asList(fields).subList(1, fields.length));
		}
		return names;
	}

	/**
	 * Starts the stand-in on port 443 with every service that it answers, once per JVM (test
	 * sandboxes that load this class again find it running). Add new services here.
	 */
	public static synchronized void startShared() throws Exception {
		if (System.getProperty("standin.started") != null) {
			return;
		}
		String hosts = System.getProperty("jdk.net.hosts.file", HOSTS_FILE);
		StandInServer standIn = new StandInServer(443, readHostNames(new File(hosts)));
		standIn.serveZips("/allcollages/", new File(FRAMES_FOLDER));
		standIn.addHandler("/photomixer/", BackgroundsService.handler("/photomixer/", new File(BackgroundsService.FOLDER)));
		FlickrStandIn.register(standIn, new File(FlickrStandIn.FOLDER));
		standIn.start();
		System.setProperty("standin.started", "true");
	}

	/** By hand (as root, from the project folder): java -cp target/classes standin.StandInServer */
	public static void main(String[] args) throws Exception {
		startShared();
		System.out.println("Stand-in running on 127.0.0.1:443; trust store " + System.getProperty("javax.net.ssl.trustStore"));
		Thread.currentThread().join();
	}
}
