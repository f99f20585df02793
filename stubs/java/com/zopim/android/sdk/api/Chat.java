package com.zopim.android.sdk.api;

/**
 * Stands in for the Zopim chat SDK's Chat session handle; nothing calls into it.
 */
public interface Chat {
}
