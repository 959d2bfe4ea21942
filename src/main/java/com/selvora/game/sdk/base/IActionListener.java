package com.selvora.game.sdk.base;

import android.os.Bundle;

/**
 * Handles an action code that a screen sends, with its arguments under "ActionCode.Argument.*".
 */
public interface IActionListener {

    void handleAction(int action, IActionContainer container, Bundle extra);
}
