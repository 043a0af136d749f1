/*
 * Stores and reads values in one private preferences file. put picks the editor method from the
 * value's runtime type. get returns whatever getAll holds for the key, so callers cast to the type
 * they stored.
 */
package cn.com.norberel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Map;

/**
 * SharedPreferences 存取工具：按值的类型存取
 */
public class SPUtils {

    /** 保存数据的文件名 */
    public static final String FILE_NAME = "norberel";

    /**
     * 保存数据：String、Integer、Boolean、Float、Long 按原类型保存，其他对象保存为 JSON 文本
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences.Editor editor = getSP(context).edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object == null) {
            // Storing null removes the key, so a later get returns the default.
            editor.remove(key);
        } else {
            // Any other type is stored as its Gson JSON text, so get returns that String, not the
            // object.
            editor.putString(key, new Gson().toJson(object));
        }
        // apply updates the in-memory values at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * 读取数据：返回保存时的类型；没有保存过时返回默认值
     */
    public static Object get(Context context, String key, Object defaultObject) {
        Map<String, ?> all = getSP(context).getAll();
        if (all.containsKey(key)) {
            // Example: after put(context, "n", 3), get(context, "n", "") returns Integer 3; the
            // default's type is never compared with the stored one.
            return all.get(key);
        }
        return defaultObject;
    }

    /**
     * 是否保存过某个 key
     */
    public static boolean contains(Context context, String key) {
        return getSP(context).contains(key);
    }

    static SharedPreferences getSP(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
