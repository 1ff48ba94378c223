package cn.welsaren.health.yundong.gson;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Doubles that the server may send as text, "" or null (read as 0).
 */
public class DoubleTypeAdapter extends TypeAdapter<Double> {

    @Override
    public void write(JsonWriter out, Double value) throws IOException {
        // A null is written as 0, so it reads back as 0, the same as a null from the server.
        out.value(value == null ? 0D : value);
    }

    @Override
    public Double read(JsonReader in) throws IOException {
        Double value = NumberText.number(in);
        return value == null ? 0D : value;
    }
}
