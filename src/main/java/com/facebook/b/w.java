/*
 * Forwards the callback's bundle to its owner and discards the exception argument.
 */
package com.facebook.b;

import android.os.Bundle;

class w implements bp {
    final u a;

    w(u owner) {
        this.a = owner;
    }

    @Override
    public void a(Bundle bundle, com.facebook.n exception) {
        this.a.a(bundle);
    }
}
