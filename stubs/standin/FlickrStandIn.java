// Stand-in for Flickr: the photo search (https://api.flickr.com/services/rest/?method=flickr.photos.search&text=...)
// and the picture hosts (https://farm<farm>.staticflickr.com/<server>/<id>_<secret>_<size>.jpg), answered by
// the local stand-in server (StandInServer) from a folder of pictures whose file names are their titles.
// A search lists the pictures whose titles hold every word of the text (no word, no match: an empty list),
// in the JSON fields of Flickr's answer; each picture is then served at the address built from those fields.
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

public class FlickrStandIn {
	public static final String FOLDER = "stubs/standin/flickr";
	/** The picture host is farm<FARM>.staticflickr.com: the hosts file names it. */
	static final int FARM = 66;
	static final String SERVER = "65535";
	static final String OWNER = "10000001@N00";

	/** Search at /services/rest/, pictures at /<SERVER>/, both from the pictures in folder. */
	public static void register(StandInServer standIn, final File folder) {
		standIn.addHandler("/services/rest/", exchange -> search(exchange, folder));
		standIn.addHandler("/" + SERVER + "/", exchange -> picture(exchange, folder));
	}

	/** The pictures (png, jpg), sorted by name: a picture's id is its place in this list, from 1. */
	static List<File> pictures(File folder) {
		List<File> pictures = new ArrayList<>();
		File[] files = folder.listFiles();
		if (files != null) {
			Arrays.sort(files);
			for (File file : files) {
				if (file.getName().toLowerCase(Locale.ROOT).matches(".*\\.(png|jpe?g)")) {
					pictures.add(file);
				}
			}
		}
		return pictures;
	}

	static String title(File picture) {
		return picture.getName().replaceFirst("\\.[^.]*$", "");
	}

	static String secret(File picture) {
		CRC32 crc = new CRC32();
		crc.update(picture.getName().getBytes(StandardCharsets.UTF_8));
		return String.format("%08x", crc.getValue());
	}

	static List<String> words(String text) {
		List<String> words = new ArrayList<>();
		for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
			if (!word.isEmpty()) {
				words.add(word);
			}
		}
		return words;
	}

	static void search(HttpExchange exchange, File folder) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : (query == null ? "" : query).split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		List<String> wanted = words(params.containsKey("text") ? params.get("text") : "");
		StringBuilder photos = new StringBuilder();
		int count = 0;
		List<File> pictures = pictures(folder);
		for (int i = 0; i < pictures.size(); i++) {
			File picture = pictures.get(i);
			// Only titles are searched, and every word must be present; Flickr's text search also
			// looks at descriptions and tags.
			if (wanted.isEmpty() || !words(title(picture)).containsAll(wanted)) {
				continue;
			}
			photos.append(count++ == 0 ? "" : ",")
					.append("{\"id\":\"").append(i + 1)
					.append("\",\"owner\":\"").append(OWNER)
					.append("\",\"secret\":\"").append(secret(picture))
					.append("\",\"server\":\"").append(SERVER)
					.append("\",\"farm\":").append(FARM)
					.append(",\"title\":\"").append(escape(title(picture)))
					.append("\",\"ispublic\":1,\"isfriend\":0,\"isfamily\":0}");
		}
		// Flickr answers in XML unless format=json is asked, and wraps JSON in jsonFlickrApi(...)
		// unless nojsoncallback=1. This stub always sends bare JSON, ignores api_key, page and
		// per_page, and puts every match on one page.
		String answer = "{\"photos\":{\"page\":1,\"pages\":1,\"perpage\":100,\"total\":\"" + count
				+ "\",\"photo\":[" + photos + "]},\"stat\":\"ok\"}";
		StandInServer.send(exchange, 200, answer.getBytes(StandardCharsets.UTF_8), "application/json");
	}

	/** /<SERVER>/<id>_<secret>_<size>.jpg: the picture itself at every size. */
	static void picture(HttpExchange exchange, File folder) throws IOException {
		String name = exchange.getRequestURI().getPath().substring(SERVER.length() + 2);
		String[] parts = name.split("[_.]");
		List<File> pictures = pictures(folder);
		if (parts.length != 4 || !parts[0].matches("[0-9]{1,9}") || Integer.parseInt(parts[0]) < 1
				|| Integer.parseInt(parts[0]) > pictures.size()
				|| !secret(pictures.get(Integer.parseInt(parts[0]) - 1)).equals(parts[1])) {
			StandInServer.send(exchange, 404, new byte[0], "text/plain");
			return;
		}
		File picture = pictures.get(Integer.parseInt(parts[0]) - 1);
		// The large picture (_c) goes as a plain stream: the JVM's URL.getContent() hands back an
		// InputStream for it (for an image type it would make an AWT image source instead).
		String type = "c".equals(parts[2]) ? "application/octet-stream"
				: picture.getName().toLowerCase(Locale.ROOT).endsWith(".png") ? "image/png" : "image/jpeg";
		// Flickr's hosts send every size as image/jpeg; here a png picture goes as image/png even
		// under a .jpg address.
		StandInServer.send(exchange, 200, Files.readAllBytes(picture.toPath()), type);
	}

	private static String escape(String text) {
		return text.replace("\\", "\\\\").replace("\"", "\\\"");
	}
}
