package com.zenvetia.core.greendao.entity;

/** One chat message of a live room: its sender, the sender's avatar and the text. type: 0 chat, 1 clock-in, 2 share poster. */
public class GenseeChatEntity {
    private String mSendName;
    private String mUserHeadPortrait;
    private String msg;
    private int type;

    public GenseeChatEntity(String sendName, String headPortrait, String msg, int type) {
        this.mSendName = sendName;
        this.mUserHeadPortrait = headPortrait;
        this.msg = msg;
        this.type = type;
    }

    public String getmSendName() {
        return mSendName == null ? "" : mSendName;
    }

    public String getmUserHeadPortrait() {
        return mUserHeadPortrait;
    }

    public String getMsg() {
        return msg == null ? "" : msg;
    }

    public int getType() {
        return type;
    }
}
