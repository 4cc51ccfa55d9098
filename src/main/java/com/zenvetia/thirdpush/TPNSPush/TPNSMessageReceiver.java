/*
 * Handles TPNS push callbacks. Only a successful registration has an effect: it stores the
 * returned token in PushTokenHolder and asks it to sync. The other callbacks either return early
 * on null input, compare result codes or action types, or have empty bodies.
 */
package com.zenvetia.thirdpush.TPNSPush;

import android.content.Context;

import com.tencent.android.tpush.NotificationAction;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import pushtoken.PushTokenHolder;

public class TPNSMessageReceiver extends XGPushBaseReceiver{
  @Override public void onRegisterResult(Context context, int i, XGPushRegisterResult xgPushRegisterResult) {
    // A null context or result ends the call before the token is read, so PushTokenHolder is left
    // as it was.
    if (context == null || xgPushRegisterResult == null) {
      return;
    }
    // Only the SUCCESS code passes the token on; any other code leaves the stored token untouched.
    if (i == XGPushBaseReceiver.SUCCESS) {
      String token = xgPushRegisterResult.getToken();
      new StringBuilder().append("注册成功1. token：").append(token);
      PushTokenHolder.getInstance().setToken(token);
      PushTokenHolder.getInstance().syncToken();
    } else {
      new StringBuilder().append(xgPushRegisterResult).append("注册失败，错误码：").append(i);
    }
  }

  @Override public void onUnregisterResult(Context context, int i) {
    // Unregistering does not clear the token held in PushTokenHolder on either path.
    if (context == null) {
      return;
    }
    if (i != XGPushBaseReceiver.SUCCESS) {
      new StringBuilder().append("反注册失败").append(i);
    }
  }

  @Override public void onSetTagResult(Context context, int i, String s) {

  }

  @Override public void onDeleteTagResult(Context context, int i, String s) {

  }

  @Override public void onTextMessage(Context context, XGPushTextMessage xgPushTextMessage) {

  }

  @Override public void onNotificationClickedResult(Context context, XGPushClickedResult message) {
    if (context == null || message == null) {
      return;
    }
    // Action types are matched against the clicked and delete entries of NotificationAction; other
    // types take neither branch.
    if (message.getActionType() == NotificationAction.clicked.getType()) {
      new StringBuilder().append("通知被打开 :").append(message);
    } else if (message.getActionType() == NotificationAction.delete.getType()) {
      new StringBuilder().append("通知被清除 :").append(message);
    }
  }

  @Override public void onNotificationShowedResult(Context context, XGPushShowedResult message) {

  }

  @Override public void onSetAccountResult(Context context, int i, String s) {

  }

  @Override public void onDeleteAccountResult(Context context, int i, String s) {

  }

  @Override public void onSetAttributeResult(Context context, int i, String s) {

  }

  @Override public void onQueryTagsResult(Context context, int i, String s, String s1) {

  }

  @Override public void onDeleteAttributeResult(Context context, int i, String s) {

  }
}
