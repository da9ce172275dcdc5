// Stand-in for the ad SDK's placement record (an ad SDK, not rebuilt here).
package mobi.oneway.export.f;

import mobi.oneway.export.enums.AdType;

public class f {
    public final AdType adType;
    public final c_2 loader;
    public final String placementId;

    public f(AdType adType, c_2 loader, String placementId) {
        this.adType = adType;
        this.loader = loader;
        this.placementId = placementId;
    }
}
