/*
 * Gson adapter for Long that writes null as 0 and reads text, booleans, numbers and null through
 * NumberText.read, turning anything it cannot parse into 0L.
 */
package cn.welsaren.health.yundong.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Longs that the server may send as text, "" or null (read as 0).
 */
public class LongTypeAdapter extends TypeAdapter<Long> {

    @Override
    public void write(JsonWriter out, Long value) throws IOException {
        out.value(value == null ? 0L : value);
    }

    @Override
    public Long read(JsonReader in) throws IOException {
        String text = NumberText.read(in);
        try {
            // Long.parseLong is tried first because it keeps full precision for values above 2^53,
            // which the double route would round.
            return text == null ? 0L : Long.parseLong(text);
        } catch (NumberFormatException e) {
            // Text with a fraction or exponent, e.g. "12.9" or "1e3", fails parseLong and is read
            // as a double, then truncated to 12 or 1000.
            try {
                return (long) Double.parseDouble(text);
            } catch (NumberFormatException e2) {
                return 0L;
            }
        }
    }
}
