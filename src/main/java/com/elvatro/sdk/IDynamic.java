/*
 * Declares a two-method contract, start and stop, each receiving an Android Context.
 */
package com.elvatro.sdk;

import android.content.Context;

public interface IDynamic {
    void start(Context context);
    void stop(Context context);
}
