// Stand-in for the JVerification (carrier one-click sign-in) SDK: the result callback of loginAuth.
package cn.jiguang.verifysdk.api;

import org.json.JSONObject;

/** code 6000: content is the login token; 6001: no token could be had; 6002: the user closed the page. */
public interface VerifyListener {
    void onResult(int code, String content, String operator, JSONObject operatorReturn);
}
