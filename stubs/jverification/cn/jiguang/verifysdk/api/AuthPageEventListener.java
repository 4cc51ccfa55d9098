// Stand-in for the JVerification (carrier one-click sign-in) SDK: events of the authorization page.
package cn.jiguang.verifysdk.api;

/** cmd 1: page closed, 2: page shown, 6: privacy box checked, 7: unchecked, 8: login button tapped. */
public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}
