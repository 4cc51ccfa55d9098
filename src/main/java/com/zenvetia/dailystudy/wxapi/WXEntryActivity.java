/*
 * Receives WeChat SDK callbacks and turns each response into an app action. The activity creates
 * an IWXAPI with the configured app id, hands its launching or new intent to it, and in onResp
 * passes the response to handleResp and then finishes. handleResp dispatches on the response type:
 * a successful login broadcasts the auth code inside the app's package, share results show a
 * toast, subscribe-message replies show a toast and route to the home screen, and mini-program
 * launch replies show their extMsg. The handlers are static and take a Context, so they do not
 * depend on this activity's fields.
 */
package com.zenvetia.dailystudy.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;

import com.zenvetia.calligraphy.base.AppConfig;
import com.zenvetia.calligraphy.utils.AndroidUtils;
import com.zenvetia.calligraphy.utils.ToastUtils2;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import router.RouterHelper;

import com.zenvetia.appttstudy.R;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	private static final String TAG = WXEntryActivity.class.getSimpleName();

	/**
	 * Response type values compared against resp.getType() in handleResp.
	 */
	private static final int RETURN_MSG_TYPE_LOGIN = 1;
	private static final int RETURN_MSG_TYPE_SHARE = 2;

	private IWXAPI api;

	/**
	 * Response types with no matching case are ignored. For the share case, when
	 * AndroidUtils.checkSdkVersion(context, 30) holds, the result is handed to
	 * AndroidUtils.runOnState for the RESUMED state instead of being handled at once.
	 */
	public static void handleResp(final Context context, BaseResp resp) {
		switch (resp.getType()) {
			case RETURN_MSG_TYPE_LOGIN: {
				handleLoginResp(context, resp);
				break;
			}
			case RETURN_MSG_TYPE_SHARE: {
				if (AndroidUtils.checkSdkVersion(context, 30)) {
					BaseResp finalResp = resp;
					AndroidUtils.runOnState(Lifecycle.State.RESUMED, () -> {
						handleShareResultDelayed(context, finalResp);
					});
					break;
				} else {
					handleShareResp(context, resp);
				}
				break;
			}
			// Type 18 goes to handleSubscribeResp, which reads the response as a
			// SubscribeMessage.Resp.
			case 18: {
				handleSubscribeResp(context, resp);
				break;
			}
			case 19: {
				// Type 19 is read as a WXLaunchMiniProgram.Resp, and its extMsg is logged and
				// shown as a toast.
				String extMsg = ((WXLaunchMiniProgram.Resp) resp).extMsg;
				Log.e(TAG, "extMsg: " + extMsg);
				ToastUtils2.show(context, extMsg);
				break;
			}
		}
	}

	private static void handleShareResultDelayed(Context context, BaseResp resp) {

		handleShareResp(context, resp);
	}

	/**
	 * Maps the error code to a label that is used only for logging; ERR_OK is the only code with
	 * an effect beyond the logs.
	 */
	private static void handleLoginResp(Context context, BaseResp resp) {
		if (resp == null) {
			return;
		}

		String loginErrCode = "";
		switch (resp.errCode){
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				loginErrCode = "errcode_denied";
				break;
			case BaseResp.ErrCode.ERR_BAN:
				loginErrCode = "errcode_ban";
				break;
			case BaseResp.ErrCode.ERR_COMM:
				loginErrCode = "errcode_comm";
				break;
			case BaseResp.ErrCode.ERR_OK:
				loginErrCode = "errcode_success";
				// On success the response is read as a SendAuth.Resp, and its code is sent in a
				// broadcast limited to this app's package under the key bundleData.
				SendAuth.Resp authResp = (SendAuth.Resp) resp;
				String code = authResp.code;
				Intent intent = new Intent("com.freestudy.app.ACTION_WE_CHAT_LOGIN");
				intent.setPackage(context.getPackageName());
				intent.putExtra("bundleData", code);
				context.sendBroadcast(intent);
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				loginErrCode = "errcode_unsupport";
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				loginErrCode = "errcode_cancel";
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				loginErrCode = "errcode_failed";
				break;
			default:
				loginErrCode = "errcode_unknown";
				break;
		}

		Log.i(TAG, "loginErrCode : " + loginErrCode);
		if(!"errcode_success".equals(loginErrCode)){
			Log.d(TAG, "shareErrCode() shareErrCode: " + loginErrCode);
		}
	}

	/**
	 * Shows a success, cancel or failure toast for each error code; every failure code, including
	 * unknown ones, uses the same failure string.
	 */
	private static void handleShareResp(Context context, BaseResp resp) {
		if (resp == null) {
			return;
		}

		String shareErrCode = "";
		switch (resp.errCode){
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				shareErrCode = "errcode_denied";
				ToastUtils2.showToast(context.getString(R.string.usercenter_share_fiale));
				break;
			case BaseResp.ErrCode.ERR_BAN:
				shareErrCode = "errcode_ban";
				ToastUtils2.showToast(context.getString(R.string.usercenter_share_fiale));
				break;
			case BaseResp.ErrCode.ERR_COMM:
				shareErrCode = "errcode_comm";
				ToastUtils2.showToast(context.getString(R.string.usercenter_share_fiale));
				break;
			case BaseResp.ErrCode.ERR_OK:
				shareErrCode = "errcode_success";
				ToastUtils2.showToast(context.getString(R.string.usercenter_share_sucess));
				break;
			case BaseResp.ErrCode.ERR_UNSUPPORT:
				shareErrCode = "errcode_unsupport";
				ToastUtils2.showToast(context.getString(R.string.usercenter_share_fiale));
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				shareErrCode = "errcode_cancel";
				ToastUtils2.showToast(context.getString(R.string.user_center_cancel_share));
				break;
			case BaseResp.ErrCode.ERR_SENT_FAILED:
				shareErrCode = "errcode_failed";
				ToastUtils2.showToast(context.getString(R.string.usercenter_share_fiale));
				break;
			default:
				shareErrCode = "errcode_unknown";
				ToastUtils2.showToast(context.getString(R.string.usercenter_share_fiale));
				break;
		}

		Log.i(TAG, "shareErrCode : " + shareErrCode);
		if(!"errcode_success".equals(shareErrCode)){
			Log.d(TAG, "shareErrCode() shareErrCode: " + shareErrCode);
		}
	}

	/**
	 * Logs the subscribe-message fields, then for the actions cancel and confirm shows the
	 * matching toast and routes home; a null or any other action does nothing more.
	 */
	private static void handleSubscribeResp(Context context, BaseResp resp) {
		if (resp == null) {
			return;
		}

		SubscribeMessage.Resp result = (SubscribeMessage.Resp) resp;
		String action = result.action;
		String openId = result.openId;
		int scene = result.scene;
		String reserved = result.reserved;
		String templateId = result.templateID;
		Log.d(TAG, "action:" + action + "\nopenId: " + openId + "\nscene:" + scene + "\nreserved:" + reserved + "\ntemplateID:" + templateId);

		if (action == null) {
			return;
		}
		switch (action) {
			case "cancel":
				//用户可能点击取消授权
				ToastUtils2.showToast(context.getString(R.string.daily_cancel_authorization));
				navigateToHome();
				break;
			case "confirm":
				//用户接受授权
				ToastUtils2.showToast(context.getString(R.string.daily_confirm_authorization));
				navigateToHome();
				break;
		}
	}

	/**
	 * NEW_TASK is needed because the route may be started from a non-activity context, and
	 * CLEAR_TOP brings an existing home instance forward and removes the activities above it.
	 */
	private static void navigateToHome() {
		RouterHelper.getInstance()
				.build("/app/HomeActivity")
				.withFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)
				.navigation();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The api is created and given the intent before super.onCreate; for a valid callback
		// intent the SDK calls onReq or onResp on this handler.
		api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID, false);
		api.handleIntent(getIntent(), this);

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent current for the reused activity before the new callback is
		// parsed.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Finishes right after dispatch, so each callback launch closes this screen.
		handleResp(this, resp);
		this.finish();
	}
}
