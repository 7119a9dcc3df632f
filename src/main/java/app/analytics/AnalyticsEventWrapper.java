/*
 * Implements q5_2 by forwarding each call to one t1_2 delegate. Methods a, c, h, k and l return
 * nothing; each wraps its arguments, together with the delegate, in a new object that it passes to
 * delegate.b. Methods b, d, f and j return a delegate method's result directly. Methods e, g, i
 * and n create a fresh j0_2, pass it inside such an object to delegate.b, and then return the
 * String that D yields from it.
 */
package app.analytics;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.b1_2;
import com.google.android.gms.internal.measurement.c1_2;
import com.google.android.gms.internal.measurement.e1;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.j0_2;
import com.google.android.gms.internal.measurement.k1_2;
import com.google.android.gms.internal.measurement.t1_2;
import com.google.android.gms.internal.measurement.y0_2;

import java.util.List;
import java.util.Map;

import r5.q5_2;

public final class AnalyticsEventWrapper implements q5_2 {

    public final t1_2 delegate;

    public AnalyticsEventWrapper(t1_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public void a(String eventName) {
        delegate.b(new b1_2(delegate, eventName, 1));
    }

    @Override
    public long b() {
        return delegate.d();
    }

    @Override
    public void c(String eventOrigin, String param, Bundle bundle) {
        delegate.b(new y0_2(delegate, eventOrigin, param, bundle));
    }

    @Override
    public List d(String paramString1, String paramString2) {
        return delegate.f(paramString1, paramString2);
    }

    @Override
    public String e() {
        j0_2 screenClassHolder = new j0_2();
        // e and g build the same f1_2 type and differ only in its last int, 0 or 1, and in the
        // argument to D, 50 or 500.
        delegate.b(new f1_2(delegate, screenClassHolder, 0));
        return screenClassHolder.D(50L);
    }

    @Override
    public Map f(String param, String eventName, boolean paramBoolean) {
        return delegate.g(param, eventName, paramBoolean);
    }

    @Override
    public String g() {
        j0_2 screenClassHolder = new j0_2();
        delegate.b(new f1_2(delegate, screenClassHolder, 1));
        return screenClassHolder.D(500);
    }

    @Override
    public void h(String paramString) {
        delegate.b(new c1_2(delegate, paramString, 1));
    }

    @Override
    public String i() {
        j0_2 screenClassHolder = new j0_2();
        // i and n likewise share e1 with 0 and 1, while k reuses e1 with 2 and a Bundle in place
        // of a j0_2.
        delegate.b(new e1(delegate, screenClassHolder, 0));
        return screenClassHolder.D(500);
    }

    @Override
    public int j(String paramString) {
        return delegate.c(paramString);
    }

    @Override
    public void k(Bundle paramBundle) {
        delegate.b(new e1(delegate, paramBundle, 2));
    }

    @Override
    public void l(String paramString1, String paramString2, Bundle paramBundle) {
        delegate.b(new k1_2(delegate, paramString1, paramString2, paramBundle));
    }

    @Override
    public String n() {
        j0_2 screenClassHolder = new j0_2();
        delegate.b(new e1(delegate, screenClassHolder, 1));
        return screenClassHolder.D(500);
    }
}
