package cn.welsaren.health.yundong.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Integers that the server may send as text, "" or null (read as 0).
 */
public class IntegerTypeAdapter extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value == null ? 0 : value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        Double value = NumberText.number(in);
        // The text is parsed as a double, so "3.7" reads as 3 and "1e10" as 2147483647
        // (Integer.MAX_VALUE).
        return value == null ? 0 : value.intValue();
    }
}
