package com.melvovex.mandala.vip;

/**
 * Single-method callback; VIPActivity implements doAfterClose to count closes and grant a day on
 * the second.
 */
public interface VideoAdCallbackForVip {
    void doAfterClose();
}
