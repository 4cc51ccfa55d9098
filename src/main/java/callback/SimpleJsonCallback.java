package callback;

import org.json.JSONObject;

/** A JsonCallback for callers that only act on some outcomes: an answer nobody handles is dropped. */
public class SimpleJsonCallback extends JsonCallback {

    @Override
    public void onResponse(JSONObject response, int id) {
    }
}
