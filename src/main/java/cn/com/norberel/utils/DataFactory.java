/*
 * Parses the whole text as one JSON array and maps each element to clazz with Gson, keeping their
 * order; an empty array gives an empty list.
 */
package cn.com.norberel.utils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/**
 * JSON 数组文本转为对象列表
 */
public class DataFactory {

    public static <T> ArrayList<T> jsonToArrayList(String json, Class<T> clazz) {
        Gson gson = new Gson();
        // Text that is not a JSON array makes Gson throw here rather than return an empty list.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        ArrayList<T> list = new ArrayList<T>();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
