// Stand-in for the app's Firebase Storage bucket (the zipped page catalogue that
// PageDataSource.fetchRemote downloads, and the page images it names). A small HTTP server on this
// machine's loopback address serves a catalogue of a few pages, each with plain placeholder art made
// here: line art (black lines on transparent), a matching index image (one flat colour per region,
// black lines) and a thumbnail. start() points the app's setting, the system property
// colorfit.storage.host, at it.
package standin.storage;

import standin.LoopbackServer;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public final class StorageServer {

    /** The system property that PageDataSource reads for the storage server's address. */
    public static final String SETTING = "colorfit.storage.host";

    /** name, tags, createdAt: four pages up to the app's first-run cutoff (2018-09-29), two after. */
    static final Object[][] PAGES = {
            {"mandala_01", "Free", 1533859200000L},
            {"flower_01", "Flower", 1534723200000L},
            {"mandala_02", "Mandala", 1536105600000L},
            {"animal_01", "Animal", 1537401600000L},
            {"mandala_03", "Mandala", 1539129600000L},
            {"flower_02", "Flower", 1539993600000L},
    };

    private StorageServer() {
    }

    /** Starts the server once, on a free loopback port, sets the setting, and returns its address. */
    public static String start() throws IOException {
        return LoopbackServer.start(SETTING, new Handler());
    }

    /** Serves until the process is ended. */
    public static void main(String[] args) throws IOException {
        System.out.println(SETTING + "=" + start());
    }

    private static final class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = null;
            String type = "application/octet-stream";
            try {
                if (path.endsWith(".zip")) {
                    body = catalogueZip();
                    type = "application/zip";
                } else if (path.contains("pages%2F") && path.endsWith(".png")) {
                    body = pageImage(path.substring(path.lastIndexOf("%2F") + 3, path.length() - 4));
                    type = "image/png";
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
            exchange.getResponseHeaders().set("Content-Type", type);
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            if (body == null) {
                exchange.sendResponseHeaders(404, -1);
            } else {
                exchange.sendResponseHeaders(200, head ? -1 : body.length);
                if (!head) {
                    try (OutputStream out = exchange.getResponseBody()) {
                        out.write(body);
                    }
                }
            }
            exchange.close();
        }
    }

    static byte[] catalogueZip() throws IOException, JSONException {
        JSONArray pages = new JSONArray();
        for (Object[] page : PAGES) {
            String name = (String) page[0];
            pages.put(new JSONObject()
                    .put("name", name)
                    .put("thumb", name + "_thumb.png")
                    .put("art", name + "_art.png")
                    .put("idx", name + "_idx.png")
                    .put("tags", page[1])
                    .put("createdAt", page[2])
                    .put("updatedAt", page[2]));
        }
        JSONObject catalogue = new JSONObject()
                .put("lang", "en")
                .put("host", System.getProperty(SETTING) + "/v0/b/stand-in/o/pages%2F")
                .put("pages", pages);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry("colorfit.json"));
            zip.write(catalogue.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return bytes.toByteArray();
    }

    /** "<page>_art", "<page>_idx" or "<page>_thumb"; null for any other name. */
    static byte[] pageImage(String file) throws IOException {
        int cut = file.lastIndexOf('_');
        if (cut < 0) return null;
        int page = -1;
        for (int i = 0; i < PAGES.length; i++) {
            if (PAGES[i][0].equals(file.substring(0, cut))) page = i;
        }
        if (page < 0) return null;
        String kind = file.substring(cut + 1);
        if (kind.equals("art")) return png(page, 512, 0);
        if (kind.equals("idx")) return png(page, 512, 1);
        if (kind.equals("thumb")) return png(page, 200, 2);
        return null;
    }

    /**
     * The page's region at a pixel, or -1 on a line: a circle cut into rings and sectors (their
     * number depends on the page); 0 is outside the circle.
     */
    static int region(int page, int x, int y, int size) {
        double radius = size * 0.46;
        double dx = x - (size - 1) / 2.0;
        double dy = y - (size - 1) / 2.0;
        double distance = Math.sqrt(dx * dx + dy * dy);
        double halfLine = size / 160.0;
        int rings = 2 + page % 3;
        int sectors = 4 + 2 * (page % 4);
        double ringPos = distance / radius * rings;
        long nearestRing = Math.round(ringPos);
        if (nearestRing >= 1 && nearestRing <= rings && Math.abs(ringPos - nearestRing) * radius / rings < halfLine) {
            return -1;
        }
        if (distance > radius) return 0;
        int ring = (int) ringPos;
        if (ring == 0) return 1;
        double sectorPos = (Math.atan2(dy, dx) + Math.PI) / (2 * Math.PI) * sectors;
        if (Math.abs(sectorPos - Math.round(sectorPos)) * 2 * Math.PI / sectors * distance < halfLine) {
            return -1;
        }
        return 2 + (ring - 1) * sectors + (int) sectorPos % sectors;
    }

    /** kind 0: line art; 1: index image; 2: thumbnail (line art on white). */
    static byte[] png(int page, int size, int kind) throws IOException {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                int region = region(page, x, y, size);
                int argb;
                if (region < 0) {
                    argb = 0xff000000;
                } else if (kind == 0) {
                    argb = 0;
                } else if (kind == 1) {
                    argb = 0xff000000 | (20 + 2 * region) << 16 | (region * 131 % 200 + 40) << 8 | (region * 29 % 200 + 40);
                } else {
                    argb = 0xffffffff;
                }
                raw.write(argb >> 16 & 0xff);
                raw.write(argb >> 8 & 0xff);
                raw.write(argb & 0xff);
                raw.write(argb >>> 24);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) {
            compressed.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        writeInt(header, size);
        writeInt(header, size);
        header.write(new byte[]{8, 6, 0, 0, 0});
        chunk(out, "IHDR", header.toByteArray());
        chunk(out, "IDAT", compressed.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16 & 0xff);
        out.write(value >>> 8 & 0xff);
        out.write(value & 0xff);
    }
}
