/*
 * Receives Xiaomi push callbacks. A clicked notification that carries an ext extra opens
 * HomeActivity with that value, and a register result hands the registration id to
 * PushTokenHolder, which is then told to sync it. The pass-through and arrival callbacks do
 * nothing, and command results are passed on to the base receiver.
 */
package com.zenvetia.thirdpush.OEMPush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import app.util.AppContextHolder;
import com.zenvetia.dailystudy.HomeActivity;
import com.xiaomi.mipush.sdk.ErrorCode;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.List;

import pushtoken.PushTokenHolder;

public class XiaomiMsgReceiver extends PushMessageReceiver {

  /**
   * Per-instance field: when a register result is not a successful register command, it keeps its
   * earlier value, which is null unless it was set on this instance.
   */
  private String regId;

  private static final String TAG = XiaomiMsgReceiver.class.getSimpleName();

  @Override
  public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
  }

  @Override
  public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {

      new StringBuilder().append("onNotificationMessageClicked miPushMessage ").append(miPushMessage.toString());

      // getExtra returns the message's extra map; a missing or empty ext key ends the handler
      // without opening anything.
      String ext = miPushMessage.getExtra().get("ext");

      if (TextUtils.isEmpty(ext)) {
          return;
      }

      Intent intent = new Intent(AppContextHolder.getInstance().getContext(), HomeActivity.class);
      intent.putExtra("ext", ext);
      // Starting an activity from a context that is not an activity requires a new-task flag, and
      // the context here comes from AppContextHolder.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      AppContextHolder.getInstance().getContext().startActivity(intent);
  }

  @Override
  public void onReceiveRegisterResult(Context context, MiPushCommandMessage commandMessage) {
    new StringBuilder().append("onReceiveRegisterResult is called. ").append(commandMessage.toString());
    String command = commandMessage.getCommand();
    List<String> arguments = commandMessage.getCommandArguments();
    // First command argument, or null when the list is null or empty; for a successful register
    // command it becomes regId.
    String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
    new StringBuilder().append("cmd: ").append(command).append(" | arg: ").append(cmdArg1).append(" | result: ")
        .append(commandMessage.getResultCode()).append(" | reason: ").append(commandMessage.getReason());
    if (MiPushClient.COMMAND_REGISTER.equals(command)) {
      if (commandMessage.getResultCode() == ErrorCode.SUCCESS) {
        regId = cmdArg1;
      }
    }
    new StringBuilder().append("regId: ").append(regId);
    // Runs on every register result, whatever the command or result code, so the token set here is
    // whatever regId holds at this point, which may be null.
    PushTokenHolder.getInstance().setToken(regId);
    PushTokenHolder.getInstance().syncToken();
  }

  @Override
  public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
    super.onCommandResult(context, miPushCommandMessage);
  }

  @Override
  public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {

  }

}
