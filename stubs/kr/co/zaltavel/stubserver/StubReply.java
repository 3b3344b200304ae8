// Part of the stand-in for the app's data server (see StubServer): one reply, and JSON helpers.
package kr.co.zaltavel.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

/**
 * A status, a content type and a body. The Retrofit client reads JSON and text as UTF-8;
 * WebProcess reads its JSON as EUC-KR, so {@link #jsonAscii} sends every non-ASCII character as a
 * \\uXXXX escape, which reads the same in any of these charsets; MultipartUtility reads its reply
 * lines as EUC-KR ({@link #eucKr}).
 */
final class StubReply {

    /** Thrown by a handler to end a request with an error reply. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;

        final StubReply reply;

        Failure(StubReply reply) {
            super(new String(reply.body, StandardCharsets.UTF_8), null, false, false);
            this.reply = reply;
        }
    }

    static final Charset EUC_KR = Charset.forName("EUC-KR");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    final int status;
    final String contentType;
    final byte[] body;

    StubReply(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    /** JSON in UTF-8, for the Retrofit client. */
    static StubReply json(JsonElement element) {
        return new StubReply(200, "application/json; charset=utf-8", GSON.toJson(element).getBytes(StandardCharsets.UTF_8));
    }

    /** JSON whose non-ASCII characters are escaped, for WebProcess (which decodes as EUC-KR). */
    static StubReply jsonAscii(JsonElement element) {
        String text = GSON.toJson(element);
        StringBuilder out = new StringBuilder(text.length() + 64);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c < 0x80) {
                out.append(c);
            } else {
                out.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            }
        }
        return new StubReply(200, "application/json; charset=euc-kr", out.toString().getBytes(StandardCharsets.US_ASCII));
    }

    /** Plain text in UTF-8 (Retrofit's scalar replies: a seq, "true", a count). */
    static StubReply text(String text) {
        return new StubReply(200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    /** Plain text in EUC-KR, for the MultipartUtility uploads. */
    static StubReply eucKr(String text) {
        return new StubReply(200, "text/plain; charset=euc-kr", text.getBytes(EUC_KR));
    }

    static StubReply bytes(String contentType, byte[] data) {
        return new StubReply(200, contentType, data);
    }

    static StubReply status(int status, String message) {
        return new StubReply(status, "text/plain; charset=utf-8", message.getBytes(StandardCharsets.UTF_8));
    }

    static Failure fail(int status, String message) {
        return new Failure(status(status, message));
    }

    // ---- JSON building ----

    /** An object from name, value pairs; null values are left out. */
    static JsonObject obj(Object... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            put(object, (String) pairs[i], pairs[i + 1]);
        }
        return object;
    }

    static void put(JsonObject object, String name, Object value) {
        if (value != null) {
            object.add(name, toJson(value));
        }
    }

    static JsonArray arr(Iterable<?> values) {
        JsonArray array = new JsonArray();
        for (Object value : values) {
            array.add(toJson(value));
        }
        return array;
    }

    static JsonElement toJson(Object value) {
        if (value instanceof JsonElement) {
            return (JsonElement) value;
        } else if (value instanceof String) {
            return new JsonPrimitive((String) value);
        } else if (value instanceof Number) {
            return new JsonPrimitive((Number) value);
        } else if (value instanceof Boolean) {
            return new JsonPrimitive((Boolean) value);
        } else if (value instanceof Iterable) {
            return arr((Iterable<?>) value);
        }
        return new JsonPrimitive(String.valueOf(value));
    }
}
