// Host stand-in for MMKV's native storage engine (libmmkv.so, which can't load on the JVM): the MMKV Java API
// runs as is and its native calls are answered here, one key-value map per mmap id, written through to a file
// under the root directory the app gave MMKV.initialize, so stored values survive an app restart.
package host;

import com.tencent.mmkv.MMKV;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@Implements(value = MMKV.class, isInAndroidSdk = false)
public class ShadowMMKV {
    private static String rootDir;
    /** Handles stay for the JVM: an MMKV the app's objects still hold from an earlier test keeps naming its own id. */
    private static final Map<Long, String> ids = new HashMap<>();
    private static final Map<String, LinkedHashMap<String, Object>> maps = new HashMap<>();

    @Resetter
    public static void reset() {
        rootDir = null;
        maps.clear();
    }

    @Implementation
    protected static void jniInitialize(String root, String cacheDir, int logLevel, boolean wantLogRedirecting) {
        // a new app (a new test, a restart): its values are read again from its own root directory
        reset();
        rootDir = root;
        new File(root).mkdirs();
    }

    @Implementation
    protected static long getMMKVWithID(String mmapID, int mode, String cryptKey, String rootPath, long expectedCapacity) {
        return handle(rootPath != null ? rootPath + "/" + mmapID : mmapID);
    }

    @Implementation
    protected static long getMMKVWithIDAndSize(String mmapID, int size, int mode, String cryptKey) {
        return handle(mmapID);
    }

    @Implementation
    protected static long getDefaultMMKV(int mode, String cryptKey) {
        return handle("mmkv.default");
    }

    @Implementation
    protected static boolean checkProcessMode(long handle) {
        // This stub always answers true. MMKV checks that the instance's process mode matches the
        // mode it was opened with.
        return true;
    }

    private static synchronized long handle(String id) {
        for (Map.Entry<Long, String> e : ids.entrySet()) if (e.getValue().equals(id)) return e.getKey();
        long h = ids.size() + 1;
        ids.put(h, id);
        return h;
    }

    @SuppressWarnings("unchecked")
    private static synchronized LinkedHashMap<String, Object> map(long handle) {
        String id = ids.get(handle);
        LinkedHashMap<String, Object> m = maps.get(id);
        if (m == null) {
            m = new LinkedHashMap<>();
            File f = file(id);
            if (f != null && f.exists()) {
                try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(f))) {
                    m = (LinkedHashMap<String, Object>) in.readObject();
                } catch (Exception e) {
                    m = new LinkedHashMap<>();
                }
            }
            maps.put(id, m);
        }
        return m;
    }

    private static File file(String id) {
        if (id == null) return null;
        String name = id.replace('/', '_') + ".mmkv";
        return rootDir == null ? null : new File(rootDir, name);
    }

    private static synchronized boolean put(long handle, String key, Object value) {
        LinkedHashMap<String, Object> m = map(handle);
        if (value == null) m.remove(key); else m.put(key, value);
        File f = file(ids.get(handle));
        if (f != null) {
            // The whole map is rewritten with Java serialization on each change. This is not
            // MMKV's own file format, so these files can't be read by the real library.
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(f))) {
                out.writeObject(m);
            } catch (Exception e) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    private static <T> T get(long handle, String key, T def, Class<T> type) {
        Object v = map(handle).get(key);
        return type.isInstance(v) ? (T) v : def;
    }

    @Implementation protected boolean encodeBool(long h, String k, boolean v) { return put(h, k, v); }
    /**
     * The expire argument of every _2 encoder is dropped, so values never expire here. MMKV
     * removes such a value once its duration has passed.
     */
    @Implementation protected boolean encodeBool_2(long h, String k, boolean v, int expire) { return put(h, k, v); }
    @Implementation protected boolean decodeBool(long h, String k, boolean d) { return get(h, k, d, Boolean.class); }
    @Implementation protected boolean encodeInt(long h, String k, int v) { return put(h, k, v); }
    @Implementation protected boolean encodeInt_2(long h, String k, int v, int expire) { return put(h, k, v); }
    @Implementation protected int decodeInt(long h, String k, int d) { return get(h, k, d, Integer.class); }
    @Implementation protected boolean encodeLong(long h, String k, long v) { return put(h, k, v); }
    @Implementation protected boolean encodeLong_2(long h, String k, long v, int expire) { return put(h, k, v); }
    @Implementation protected long decodeLong(long h, String k, long d) { return get(h, k, d, Long.class); }
    @Implementation protected boolean encodeFloat(long h, String k, float v) { return put(h, k, v); }
    @Implementation protected boolean encodeFloat_2(long h, String k, float v, int expire) { return put(h, k, v); }
    @Implementation protected float decodeFloat(long h, String k, float d) { return get(h, k, d, Float.class); }
    @Implementation protected boolean encodeDouble(long h, String k, double v) { return put(h, k, v); }
    @Implementation protected boolean encodeDouble_2(long h, String k, double v, int expire) { return put(h, k, v); }
    @Implementation protected double decodeDouble(long h, String k, double d) { return get(h, k, d, Double.class); }
    @Implementation protected boolean encodeString(long h, String k, String v) { return put(h, k, v); }
    @Implementation protected boolean encodeString_2(long h, String k, String v, int expire) { return put(h, k, v); }
    @Implementation protected String decodeString(long h, String k, String d) { return get(h, k, d, String.class); }
    @Implementation protected boolean encodeSet(long h, String k, String[] v) { return put(h, k, v); }
    @Implementation protected boolean encodeSet_2(long h, String k, String[] v, int expire) { return put(h, k, v); }
    @Implementation protected String[] decodeStringSet(long h, String k) { return get(h, k, null, String[].class); }
    @Implementation protected boolean encodeBytes(long h, String k, byte[] v) { return put(h, k, v); }
    @Implementation protected boolean encodeBytes_2(long h, String k, byte[] v, int expire) { return put(h, k, v); }
    @Implementation protected byte[] decodeBytes(long h, String k) { return get(h, k, null, byte[].class); }
    @Implementation protected boolean containsKey(long h, String k) { return map(h).containsKey(k); }
    /**
     * The filterExpire flag is ignored, since nothing in this stub expires.
     */
    @Implementation protected String[] allKeys(long h, boolean filterExpire) { return map(h).keySet().toArray(new String[0]); }
    @Implementation protected long count(long h, boolean filterExpire) { return map(h).size(); }
    @Implementation protected void removeValueForKey(long h, String k) { put(h, k, null); }

    @Implementation
    protected void removeValuesForKeys(String[] keys) {
        long h = nativeHandle();
        for (String k : keys) put(h, k, null);
    }

    @Implementation
    protected void clearAll() {
        long h = nativeHandle();
        for (String k : map(h).keySet().toArray(new String[0])) put(h, k, null);
    }

    @Implementation
    protected String mmapID() {
        return ids.get(nativeHandle());
    }

    @org.robolectric.annotation.RealObject private MMKV realMMKV;

    private long nativeHandle() {
        return org.robolectric.util.ReflectionHelpers.getField(realMMKV, "nativeHandle");
    }
}
