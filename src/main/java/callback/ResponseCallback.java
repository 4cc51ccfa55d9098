package callback;

import com.google.gson.reflect.TypeToken;

import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import network.ApiServiceFactory;
import okhttp3.Call;

/**
 * Callback for the legacy envelope {"rs": ..., "rsdesp": ..., "resultMessage": {...}}: validate()
 * decides from rs whether the call succeeded; then resultMessage is read as T (the subclass's type
 * argument) and handed to onSuccess. A failed validation is an error carrying rsdesp.
 */
public abstract class ResponseCallback<T> extends JsonCallback {

    public abstract boolean validate(String response);

    public abstract void onSuccess(T response, int id);

    @Override
    public final void onResponse(JSONObject response, int id) {
        if (!validate(response.optString("rs"))) {
            onError(null, new IllegalStateException(response.optString("rsdesp")), id);
            return;
        }
        Object payload = response.opt("resultMessage");
        T value = null;
        if (payload != null && payload != JSONObject.NULL) {
            Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
            value = ApiServiceFactory.getGson().fromJson(payload.toString(), TypeToken.get(type).getType());
        }
        onSuccess(value, id);
    }

    @Override
    public void onError(Call call, Exception e, int id) {
        super.onError(call, e, id);
    }
}
