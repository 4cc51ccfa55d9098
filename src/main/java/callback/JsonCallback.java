package callback;

import android.util.Log;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * Callback of a request built with http.RequestBuilder: the answer's JSON object, or the failure.
 * Both are delivered on the main thread.
 */
public abstract class JsonCallback {

    public abstract void onResponse(JSONObject response, int id);

    public void onError(Call call, Exception e, int id) {
        Log.w("JsonCallback", "request failed: " + (call != null ? call.request().url() : ""), e);
    }
}
