// Stand-in for the collage builder's backgrounds server (https://cdn.collage.example/photomixer/):
// the index backgrounds.json, computed from the pictures in the folder that it is given, the
// pictures (images/NAME) and their thumbnails (images/thumbs/NAME, a quarter of the size, made on
// request). Served by the shared stand-in server (StandInServer) under the prefix it is given.
package standin;

import com.sun.net.httpserver.HttpHandler;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import javax.imageio.ImageIO;

public class BackgroundsService {
	public static final String FOLDER = "stubs/standin/backgrounds";

	/** Answers prefix + "backgrounds.json", prefix + "images/NAME" and prefix + "images/thumbs/NAME". */
	public static HttpHandler handler(final String prefix, final File folder) {
		return exchange -> {
			String path = exchange.getRequestURI().getPath().substring(prefix.length());
			if (path.equals("backgrounds.json")) {
				String host = exchange.getRequestHeaders().getFirst("Host");
				StandInServer.send(exchange, 200, index("https://" + host + prefix + "images/", folder), "application/json");
			} else if (path.startsWith("images/thumbs/") && picture(folder, path.substring(14)) != null) {
				StandInServer.send(exchange, 200, thumbnail(picture(folder, path.substring(14))), "image/png");
			} else if (path.startsWith("images/") && picture(folder, path.substring(7)) != null) {
				StandInServer.send(exchange, 200, Files.readAllBytes(picture(folder, path.substring(7)).toPath()), "image/png");
			} else {
				StandInServer.send(exchange, 404, new byte[0], "text/plain");
			}
		};
	}

	/** {"base": base, "images": [{"image": NAME, "thumbnail": "thumbs/NAME"}, ...]}, by name. */
	static byte[] index(String base, File folder) {
		String[] names = folder.list((dir, name) -> name.toLowerCase().endsWith(".png"));
		if (names == null) {
			names = new String[0];
		}
		Arrays.sort(names);
		StringBuilder json = new StringBuilder("{\"base\":\"").append(base).append("\",\"images\":[");
		for (int i = 0; i < names.length; i++) {
			json.append(i > 0 ? "," : "").append("{\"image\":\"").append(names[i])
					.append("\",\"thumbnail\":\"thumbs/").append(names[i]).append("\"}");
		}
		return json.append("]}").toString().getBytes(StandardCharsets.UTF_8);
	}

	private static File picture(File folder, String name) {
		File file = new File(folder, name);
		return !name.contains("/") && file.isFile() ? file : null;
	}

	private static byte[] thumbnail(File picture) throws IOException {
		BufferedImage image = ImageIO.read(picture);
		int w = Math.max(1, image.getWidth() / 4);
		int h = Math.max(1, image.getHeight() / 4);
		BufferedImage thumb = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = thumb.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(thumb, "png", out);
		return out.toByteArray();
	}
}
