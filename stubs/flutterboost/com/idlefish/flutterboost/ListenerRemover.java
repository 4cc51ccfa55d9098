// Stand-in for FlutterBoost (com.idlefish.flutterboost): undoes one addEventListener.
package com.idlefish.flutterboost;

public interface ListenerRemover {
    void remove();
}
