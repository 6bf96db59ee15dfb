/*
 * Callback through which a width control reports a new integer width.
 */
package com.melvovex.mandala.callback;

public interface WidthCallback {
    void setText(int width);
}
