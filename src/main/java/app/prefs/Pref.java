package app.prefs;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tencent.mmkv.MMKV;

import java.lang.reflect.Type;

/**
 * One stored value in an MMKV store. Ints, longs, booleans and strings are stored as such, any other
 * type as its Gson JSON text. The store is looked up on each access, so a Pref may be created before
 * MMKV.initialize has run. A key never written reads as the default given here.
 * <p>
 * The code reads and writes its preferences under many accessor names (get/value/read/load/id/current,
 * set/write/setValue/writeValue, ...): they are synonyms over the one stored value.
 */
public class Pref<T> {

    /** Called with the new value after each write or clear. */
    public interface Listener<T> {
        void onChanged(T value);
    }

    private static final Gson GSON = new Gson();

    private final String storeId;
    private final String key;
    private final Type type;
    private final T defaultValue;
    private Listener<T> listener;

    public Pref(String storeId, String key, Type type, T defaultValue) {
        this.storeId = storeId;
        this.key = key;
        this.type = type;
        this.defaultValue = defaultValue;
    }

    public Pref<T> onChange(Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    private MMKV mmkv() {
        return MMKV.mmkvWithID(storeId);
    }

    @SuppressWarnings("unchecked")
    public T read(T def) {
        MMKV mmkv = mmkv();
        if (!mmkv.containsKey(key)) return def;
        if (type == Integer.class) return (T) Integer.valueOf(mmkv.decodeInt(key));
        if (type == Long.class) return (T) Long.valueOf(mmkv.decodeLong(key));
        if (type == Boolean.class) return (T) Boolean.valueOf(mmkv.decodeBool(key));
        String text = mmkv.decodeString(key);
        if (type == String.class) return text == null ? def : (T) text;
        if (text == null || text.isEmpty()) return def;
        try {
            T value = GSON.fromJson(text, type);
            return value == null ? def : value;
        } catch (JsonParseException e) {
            return def;
        }
    }

    public void set(T value) {
        MMKV mmkv = mmkv();
        if (value == null) {
            mmkv.removeValueForKey(key);
        } else if (value instanceof Integer) {
            mmkv.encode(key, (Integer) value);
        } else if (value instanceof Long) {
            mmkv.encode(key, (Long) value);
        } else if (value instanceof Boolean) {
            mmkv.encode(key, (Boolean) value);
        } else if (value instanceof String) {
            mmkv.encode(key, (String) value);
        } else {
            mmkv.encode(key, GSON.toJson(value, type));
        }
        if (listener != null) listener.onChanged(get());
    }

    /** Removes the stored value; it reads as the default again. */
    public void clear() {
        set(null);
    }

    public T get() {
        return read(defaultValue);
    }

    public T get(T def) {
        return read(def);
    }

    public T getValue() {
        return get();
    }

    public T value() {
        return get();
    }

    public T read() {
        return get();
    }

    public T readDefault() {
        return get();
    }

    public T load() {
        return get();
    }

    public T id() {
        return get();
    }

    public T current() {
        return get();
    }

    public void setValue(T value) {
        set(value);
    }

    public void write(T value) {
        set(value);
    }

    public void writeValue(T value) {
        set(value);
    }

    /** For a flag: whether it is stored as true. */
    public boolean isLogin() {
        return Boolean.TRUE.equals(get());
    }

    /** For a flag: its stored value, or def when it was never written. */
    public boolean shouldShow(boolean def) {
        Object value = read(null);
        return value == null ? def : Boolean.TRUE.equals(value);
    }

    @SuppressWarnings("unchecked")
    public void setShouldShow(boolean show) {
        set((T) Boolean.valueOf(show));
    }
}
