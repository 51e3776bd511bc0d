// Stands in for the image service behind i.imagehost.example and i.imageservice.example:
// /image/{action}/{W}x{H}/.../[fail/{default|404}/]{URL-safe base64 source URL}/img.png. It loads the source
// image (the data's images, served by this server), applies fill, crop, resize, aspect (bg colour) and
// answers a PNG.
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.imageio.ImageIO;

class ImageService implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        String[] parts = path.startsWith("/image/") ? path.substring(7).split("/", -1) : new String[0];
        int n = parts.length;
        if (n < 2 || (n & 1) != 0 || !parts[n - 1].equals("img.png")) {
            LocalServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        BufferedImage image;
        try {
            image = load(new String(Base64.getUrlDecoder().decode(parts[n - 2]), StandardCharsets.UTF_8));
        } catch (IllegalArgumentException e) {
            image = null;
        }
        boolean placeholder = false;
        for (int i = 0; i + 1 < n - 2; i += 2) {
            placeholder |= parts[i].equals("fail") && parts[i + 1].equals("default");
        }
        if (image == null && !placeholder) {
            LocalServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Color background = null;
        for (int i = 0; i + 1 < n - 2; i += 2) {
            String action = parts[i], value = parts[i + 1];
            if (action.equals("bg")) {
                background = value.equals("white") ? Color.WHITE : value.equals("black") ? Color.BLACK : null;
                continue;
            }
            if (!value.matches("\\d+x\\d+")) {
                continue;
            }
            int w = Integer.parseInt(value.substring(0, value.indexOf('x')));
            int h = Integer.parseInt(value.substring(value.indexOf('x') + 1));
            if (w == 0 || h == 0) {
                continue;
            }
            if (image == null) {
                // fail/default: a plain placeholder of the requested size
                image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
                fill(image, Color.LIGHT_GRAY);
            } else if (action.equals("resize")) {
                double scale = Math.min((double) w / image.getWidth(), (double) h / image.getHeight());
                image = scaled(image, scale);
            } else if (action.equals("fill")) {
                double scale = Math.max((double) w / image.getWidth(), (double) h / image.getHeight());
                image = scaled(image, scale);
            } else if (action.equals("crop")) {
                int cw = Math.min(w, image.getWidth()), ch = Math.min(h, image.getHeight());
                image = image.getSubimage((image.getWidth() - cw) / 2, (image.getHeight() - ch) / 2, cw, ch);
            } else if (action.equals("aspect")) {
                // pad to the ratio w:h, the image centred on the background
                int cw = Math.max(image.getWidth(), (int) Math.round((double) image.getHeight() * w / h));
                int ch = Math.max(image.getHeight(), (int) Math.round((double) image.getWidth() * h / w));
                BufferedImage padded = new BufferedImage(cw, ch, BufferedImage.TYPE_INT_ARGB);
                if (background != null) {
                    fill(padded, background);
                }
                Graphics2D g = padded.createGraphics();
                g.drawImage(image, (cw - image.getWidth()) / 2, (ch - image.getHeight()) / 2, null);
                g.dispose();
                image = padded;
            }
        }
        if (image == null) {
            image = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
            fill(image, Color.LIGHT_GRAY);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        LocalServer.send(exchange, 200, "image/png", png.toByteArray());
    }

    /** The source image, or null when it cannot be had. */
    private static BufferedImage load(String source) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source).openConnection();
            if (connection.getResponseCode() != 200) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return ImageIO.read(in);
            }
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static BufferedImage scaled(BufferedImage image, double scale) {
        int w = Math.max(1, (int) Math.round(image.getWidth() * scale));
        int h = Math.max(1, (int) Math.round(image.getHeight() * scale));
        BufferedImage result = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = result.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, w, h, null);
        g.dispose();
        return result;
    }

    private static void fill(BufferedImage image, Color color) {
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
    }
}
