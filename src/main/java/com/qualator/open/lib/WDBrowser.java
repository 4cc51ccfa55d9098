/*
 * Wraps the base browser view with a WebBridge built from the same context; events and the JS
 * bridge are reached through that bridge, and a load callback set by callers is kept here. On
 * destroy, the shared RuntimeManager instance is released, then reset, then the base view is
 * destroyed, and any exception is logged instead of thrown.
 */
package com.qualator.open.lib;

import android.content.Context;

import bridge.WebBridge;
import callback.LoadCallback;
import event.BrowserEvent;
import js.JSBridge;
import log.Logger;
import runtime.RuntimeManager;
import sdk.browser.core.base.web.view.BrowserView;

public class WDBrowser extends BrowserView {
    public WebBridge bridge;
    public LoadCallback loadCallback;

    public WDBrowser(Context context) {
        super(context);
        bridge = new WebBridge(context);
    }

    public void setLoadListener(LoadCallback loadCallback) {
        this.loadCallback = loadCallback;
    }

    public LoadCallback getLoadCallback() {
        return this.loadCallback;
    }

    @Override
    public final void destroy() {
        try {
            RuntimeManager.getInstance().release();
            RuntimeManager.getInstance().reset();
            super.destroy();
        } catch (Exception e) {
            Logger.with("").append(e.toString());
        }
    }

    /**
     * JS 桥接
     */
    public JSBridge getJSBridge() {
        return this.bridge.jsBridge;
    }

    /**
     * 交给桥接处理事件
     */
    public final boolean dispatch(BrowserEvent event) {
        // Returns whatever the bridge's handle reports for the event; this view adds no handling
        // of its own.
        return this.bridge.handle(event);
    }
}
