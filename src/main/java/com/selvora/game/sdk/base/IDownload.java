package com.selvora.game.sdk.base;

/**
 * The download plug-in (type 6). The SDK only loads it.
 */
public interface IDownload {
}
