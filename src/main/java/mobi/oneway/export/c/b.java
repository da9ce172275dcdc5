/*
 * Holds an ad type, placement id and position, and from them builds a primary entry d, a helper
 * e_3 and a list f of entries for that type. The check methods combine the answers of these
 * entries so a caller can ask whether the placement may proceed.
 */
package mobi.oneway.export.c;

import java.util.List;

import mobi.oneway.export.enums.AdType;

public class b {

    protected mobi.oneway.export.f.f e_3;
    protected mobi.oneway.export.f.c_2 d;
    protected List<mobi.oneway.export.f.c_2> f;
    protected AdType a;
    protected String c;
    protected int b;

    public b(AdType adType, String placementId, int position) {
        this.a = adType;
        this.b = position;
        this.c = placementId;
        this.d = mobi.oneway.export.f.e.a(position, adType);
        this.e_3 = new mobi.oneway.export.f.f(adType, d, placementId);
        this.f = mobi.oneway.export.f.e.a(adType);
    }

    public void a() {
        if (d != null) {
            d.b(c, true);
        }
    }

    protected void b() {
        if (d != null) {
            d.a(c, true);
        }
    }

    protected boolean c() {
        boolean isLocking = mobi.oneway.export.f.e.a(c);
        // Returns false only when f does not hold exactly one entry and e.a(c) is true. A single
        // entry always passes, and passing sets both flags for the placement.
        if (f.size() != 1 && isLocking) {
            return false;
        } else {
            mobi.oneway.export.f.e.a(c, true);
            mobi.oneway.export.f.e.b(c, true);
            return true;
        }
    }

    protected boolean d() {
        if (f.size() == 1) {
            return true;
        }
        // Entries whose a(a) is false are switched off with a(c, true) and not counted; exactly
        // one counted entry passes. An empty list ends up returning true whatever d reports.
        int effectiveLoaders = 0;
        for (mobi.oneway.export.f.c_2 loader : f) {
            if (!loader.a(a)) {
                loader.a(c, true);
                continue;
            }
            effectiveLoaders++;
        }
        if (effectiveLoaders == 1) {
            return true;
        }
        boolean isValid = d != null && d.c(c);
        if (isValid) {
            return true;
        }

        // Every other loader must report itself ready for this placement
        for (mobi.oneway.export.f.c_2 loader : f) {
            if (loader.a() == this.b) {
                continue;
            }
            boolean success = loader.b(c);
            if (!success) {
                return false;
            }
        }
        return true;
    }
}
