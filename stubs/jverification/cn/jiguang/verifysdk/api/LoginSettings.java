// Stand-in for the JVerification (carrier one-click sign-in) SDK: the settings of one loginAuth call.
package cn.jiguang.verifysdk.api;

public class LoginSettings {
    private boolean autoFinish = true;
    private int timeout = 10000;
    private AuthPageEventListener authPageEventListener;

    /** Whether the authorization page closes by itself once a result was given. */
    public boolean isAutoFinish() { return autoFinish; }
    public void setAutoFinish(boolean autoFinish) { this.autoFinish = autoFinish; }

    /** Kept for the caller; the stand-in's token source answers at once. */
    public int getTimeout() { return timeout; }
    public void setTimeout(int timeout) { this.timeout = timeout; }

    public AuthPageEventListener getAuthPageEventListener() { return authPageEventListener; }
    public void setAuthPageEventListener(AuthPageEventListener listener) { this.authPageEventListener = listener; }
}
