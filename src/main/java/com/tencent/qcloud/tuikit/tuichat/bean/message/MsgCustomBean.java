/*
 * Message bean whose content is the text element of an IM SDK message: onProcessMessage copies
 * that text into text and into the base class's extra, and onGetDisplayString returns it for
 * display. The remaining fields are plain values that are filled only through their setters.
 */
package com.tencent.qcloud.tuikit.tuichat.bean.message;

import com.tencent.imsdk.v2.V2TIMMessage;

import org.json.JSONArray;

public class MsgCustomBean extends TUIMessageBean {
    private String GroupId;
    private String type;
    private JSONArray MsgBody;
    private String MsgPriority;
    private int Random;
    private String text;
    private Boolean isVip;

    @Override
    public void onProcessMessage(V2TIMMessage v2TIMMessage) {
        // Without a text element, text keeps its earlier value (null on a new bean), and setExtra
        // is still called with it.
        if (v2TIMMessage.getTextElem() != null) {
            text = v2TIMMessage.getTextElem().getText();
        }
        setExtra(text);
    }

    @Override
    public String onGetDisplayString() {
        return text;
    }

    @Override
    public String getGroupId() {
        return GroupId;
    }

    public void setGroupId(String groupId) {
        this.GroupId = groupId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Boolean getVip() {
        return isVip;
    }

    public void setVip(Boolean vip) {
        isVip = vip;
    }

    public JSONArray getMsgBody() {
        return MsgBody;
    }

    public void setMsgBody(JSONArray msgBody) {
        MsgBody = msgBody;
    }

    public String getMsgPriority() {
        return MsgPriority;
    }

    public void setMsgPriority(String msgPriority) {
        MsgPriority = msgPriority;
    }

    public int getRandom() {
        return Random;
    }

    public void setRandom(int random) {
        Random = random;
    }
}
