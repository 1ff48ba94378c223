package cn.welsaren.health.yundong.gson;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

/**
 * The number adapters' reading: null, "" and text that is no number read as null (the adapters
 * give 0), numbers given as text are read as numbers.
 */
class NumberText {

    static String read(JsonReader in) throws IOException {
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            return null;
        }
        if (in.peek() == JsonToken.BOOLEAN) {
            // true and false read as 1 and 0.
            return in.nextBoolean() ? "1" : "0";
        }
        // nextString also returns a bare number's text, so 5 and "5" take the same path.
        String text = in.nextString().trim();
        return text.isEmpty() ? null : text;
    }

    static Double number(JsonReader in) throws IOException {
        String text = read(in);
        try {
            // Text that is no number, such as "abc", gives null here, so the adapters give 0.
            return text == null ? null : Double.valueOf(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
