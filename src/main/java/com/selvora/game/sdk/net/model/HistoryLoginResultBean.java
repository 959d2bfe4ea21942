package com.selvora.game.sdk.net.model;

import java.util.List;

/**
 * The accounts used on this device, newest first; their passwords come as 32-character MD5.
 */
public class HistoryLoginResultBean extends BaseResultBean<List<AccountInfo>> {
}
