// Stand-in for an AdMob internal (play-services-ads is served here only as an empty shell): the
// flag k, whose value o() reads; no ad flags are served here, so it has none.
package com.google.android.gms.internal.ads;

public final class qf {
    public static final qf k = new qf();

    public Object o() {
        return null;
    }
}
