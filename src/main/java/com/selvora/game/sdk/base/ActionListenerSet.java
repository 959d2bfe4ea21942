/*
 * Broadcasts each action to every listener registered on the singleton, in registration order.
 */
package com.selvora.game.sdk.base;

import android.os.Bundle;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Every registered listener gets every action; a key keeps one listener.
 */
public class ActionListenerSet implements IActionListener {
    private static final ActionListenerSet instance = new ActionListenerSet();
    /**
     * LinkedHashMap keeps first-insertion order, so registering again under a key swaps the
     * listener but keeps its place.
     */
    private final Map<String, IActionListener> listeners = new LinkedHashMap<>();

    private ActionListenerSet() {
    }

    public static ActionListenerSet get() {
        return instance;
    }

    public void addActionListener(String key, IActionListener listener) {
        listeners.put(key, listener);
    }

    @Override
    public void handleAction(int action, IActionContainer container, Bundle extra) {
        // Iterates a copy, so a listener may register others while it handles an action; the new
        // ones miss this action.
        for (IActionListener listener : listeners.values().toArray(new IActionListener[0])) {
            listener.handleAction(action, container, extra);
        }
    }
}
