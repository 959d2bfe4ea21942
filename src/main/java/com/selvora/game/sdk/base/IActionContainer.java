/*
 * A screen in a chain of containers: each one can point to a parent, send actions with a Bundle of
 * arguments, take data back through notifyDataChanged and close itself.
 */
package com.selvora.game.sdk.base;

import android.app.Activity;
import android.os.Bundle;

/**
 * A screen that sends actions and receives their results.
 */
public interface IActionContainer {

    Activity getActivity();

    void notifyDataChanged(int action, Object data);

    void close();

    IActionContainer getParentContainer();

    void setParentContainer(IActionContainer parentContainer);

    void sendAction(int action, Bundle extra);

    int getType();

    boolean isShowing();
}
