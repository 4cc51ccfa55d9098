/*
 * Receives WeChat Pay callbacks and publishes their outcome. onCreate and onNewIntent pass the
 * intent to an IWXAPI, and onResp forwards only COMMAND_PAY_BY_WX responses to
 * sendPayResultBroadcast before finishing. Each result goes out twice: as a PayResult posted on
 * the default EventBus and as a broadcast limited to this app's package.
 */
package com.zenvetia.dailystudy.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvetia.calligraphy.base.AppConfig;
import com.zenvetia.calligraphy.user.PayResult;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

	private IWXAPI api;

	/**
	 * Only errCode 0 counts as success; -1, -2, any other code and a null response all give
	 * bundleData false and a PayResult of false. A non-empty extData from a PayResp is added under
	 * bundleDataExt1.
	 */
	public static void sendPayResultBroadcast(Context context, BaseResp resp) {
		Bundle extras = new Bundle();
		PayResult payResult = new PayResult();
		payResult.setResult(false);
		if (resp != null) {
			switch (resp.errCode) {
				case 0:
					extras.putBoolean("bundleData", true);
					payResult.setResult(true);
					break;
				case -1:
					extras.putBoolean("bundleData", false);
					break;
				case -2:
					extras.putBoolean("bundleData", false);
					break;
				default:
					extras.putBoolean("bundleData", false);
			}
		} else {
			extras.putBoolean("bundleData", false);
		}

		String pay_result = "wx_pay : " + (resp != null ? resp.errCode : ("" + -1));
		if (resp instanceof PayResp) {
			String s = ((PayResp) resp).extData;
			if (!TextUtils.isEmpty(s)) {
				extras.putString("bundleDataExt1", s);
			}
		}
		EventBus.getDefault().post(payResult);
		Intent action = new Intent("com.zenvetia.app.ACTION_PAY_RESULT");
		action.setPackage(context.getPackageName());
		action.putExtras(extras);
		//发送微信支付结果，通知前台activity可以做支付后的操作
		context.sendBroadcast(action);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        api = WXAPIFactory.createWXAPI(this, AppConfig.WX_APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override public void onReq(BaseReq baseReq) {
	}

	@Override public void onResp(BaseResp swipebackFragment) {

		StringBuilder sb = new StringBuilder();
		sb.append("BaseResp type:").append(swipebackFragment.getType());
		sb.append("errCode:").append(swipebackFragment.errCode);
		sb.append("errStr:").append(swipebackFragment.errStr);
		// Other response types are not published, but the activity still finishes.
		if (swipebackFragment.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			sendPayResultBroadcast(this, swipebackFragment);
		}

		finish();
	}
}
