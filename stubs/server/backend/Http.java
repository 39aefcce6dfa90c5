/*
 * Parses a request into Params: query-string pairs first, then a form-urlencoded or multipart
 * body, whose same-named values overwrite the query's. The raw map keeps undecoded values for
 * signedWith, which sorts them by name, drops sig and version, adds sigkey, and compares the md5
 * hex of the joined string with the sent sig. Multipart file parts go only to files. png hashes
 * the name to one colour and writes a 64x64 PNG through chunk and int4.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/** Request parsing (query string, form body, multipart form), request signatures and placeholder pictures. */
final class Http {
	private Http() {
	}

	/** One request's parameters: raw (as sent, for the signature) and decoded; file parts apart. */
	static final class Params {
		final Map<String, String> raw = new LinkedHashMap<>();
		final Map<String, String> value = new HashMap<>();
		final Map<String, byte[]> files = new HashMap<>();

		String get(String name) {
			return value.getOrDefault(name, "");
		}

		int getInt(String name) {
			try {
				return Integer.parseInt(get(name).trim());
			} catch (NumberFormatException e) {
				return 0;
			}
		}

		/**
		 * The app signs a request with md5 of its parameters sorted by name, joined as a query string,
		 * with "sigkey" (the user's key) among them; sig and version are not signed.
		 */
		boolean signedWith(String sigkey) {
			TreeMap<String, String> signed = new TreeMap<>(raw);
			signed.remove("sig");
			signed.remove("version");
			signed.put("sigkey", sigkey);
			StringBuilder s = new StringBuilder();
			for (Map.Entry<String, String> e : signed.entrySet()) {
				s.append(s.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
			}
			return md5(s.toString()).equals(raw.get("sig"));
		}
	}

	static Params parse(HttpExchange ex) throws IOException {
		Params p = new Params();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			form(query, p);
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(readAll(ex.getRequestBody()), type.substring(type.indexOf("boundary=") + 9), p);
		} else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
			form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), p);
		}
		return p;
	}

	/** name=value pairs joined by '&', as a query string or a form body carries them. */
	private static void form(String pairs, Params p) {
		for (String pair : pairs.split("&")) {
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String raw = eq < 0 ? "" : pair.substring(eq + 1);
			p.raw.put(name, raw);
			p.value.put(name, URLDecoder.decode(raw, StandardCharsets.UTF_8));
		}
	}

	private static void multipart(byte[] body, String boundary, Params p) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String name = between(head, "name=\"");
			byte[] content = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=\"")) {
				p.files.put(name, content);
			} else {
				String value = new String(content, StandardCharsets.UTF_8);
				p.raw.put(name, value);
				p.value.put(name, value);
			}
		}
	}

	private static String between(String s, String start) {
		int from = s.indexOf(start) + start.length();
		return s.substring(from, s.indexOf('"', from));
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xFF));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A 64x64 PNG of one solid colour taken from the name, so each picture looks different. */
	static byte[] png(String name) {
		int rgb = name.hashCode() & 0xFFFFFF | 0x404040;
		int size = 64;
		byte[] rows = new byte[size * (size * 3 + 1)];
		for (int y = 0; y < size; y++) {
			for (int x = 0; x < size; x++) {
				int i = y * (size * 3 + 1) + 1 + x * 3;
				rows[i] = (byte) (rgb >> 16);
				rows[i + 1] = (byte) (rgb >> 8);
				rows[i + 2] = (byte) rgb;
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(rows);
		deflater.finish();
		byte[] buf = new byte[rows.length];
		byte[] idat = java.util.Arrays.copyOf(buf, deflater.deflate(buf));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", new byte[] { 0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0 });
		chunk(out, "IDAT", idat);
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		int4(out, data.length);
		out.writeBytes(type.getBytes(StandardCharsets.US_ASCII));
		out.writeBytes(data);
		int4(out, (int) crc.getValue());
	}

	private static void int4(ByteArrayOutputStream out, int v) {
		out.writeBytes(new byte[] { (byte) (v >> 24), (byte) (v >> 16), (byte) (v >> 8), (byte) v });
	}
}
