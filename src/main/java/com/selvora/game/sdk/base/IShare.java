package com.selvora.game.sdk.base;

/**
 * The share plug-in (type 4). The SDK only loads it.
 */
public interface IShare {
}
