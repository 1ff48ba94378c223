/*
 * Gson deserializer for List fields. A JSON array is read element by element through the context,
 * so each element uses whatever adapter Gson has for the list's element type. Any other JSON value
 * gives a new empty list instead of an error.
 */
package cn.welsaren.health.yundong.gson;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists that the server may send as "" or {} when empty: anything but an array reads as an empty
 * list.
 */
public class ListJsonDeserializer implements JsonDeserializer<List<?>> {

    @Override
    public List<?> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        List<Object> list = new ArrayList<>();
        // A string, object or number all end here, e.g. "" or {} returns an empty, modifiable
        // ArrayList.
        if (!json.isJsonArray()) {
            return list;
        }
        // The element type is the first type argument of List<Item>; a raw List falls back to
        // Object.class, so its elements read as Gson's default object types.
        Type item = typeOfT instanceof ParameterizedType
                ? ((ParameterizedType) typeOfT).getActualTypeArguments()[0] : Object.class;
        for (JsonElement element : json.getAsJsonArray()) {
            list.add(context.deserialize(element, item));
        }
        return list;
    }
}
