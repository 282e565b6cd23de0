/*
 * Adapter that passes the bundle and exception it receives unchanged to its owner.
 */
package com.facebook.b;

import android.os.Bundle;

class v implements bp {
    final u a;

    v(u owner) {
        this.a = owner;
    }

    @Override
    public void a(Bundle bundle, com.facebook.n exception) {
        this.a.a(bundle, exception);
    }
}
