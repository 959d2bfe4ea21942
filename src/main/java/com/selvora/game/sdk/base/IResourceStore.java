package com.selvora.game.sdk.base;

/**
 * Resource ids by name, in the host's package.
 */
public interface IResourceStore {

    int loadAnim(String name);

    int loadColor(String name);

    int loadDimen(String name);

    int loadDrawable(String name);

    int loadId(String name);

    int loadLayout(String name);

    int loadString(String name);

    int loadStyle(String name);

    String getString(String name);
}
