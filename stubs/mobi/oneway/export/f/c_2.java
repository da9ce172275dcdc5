// Stand-in for one of the ad SDK's loaders (an ad SDK, not rebuilt here): its position, the ad
// kinds it serves, and per placement whether it is done (a/b) and has a valid ad (b/c).
// It joins the registry e when it is made.
package mobi.oneway.export.f;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.export.enums.AdType;

public class c_2 {
    private final int position;
    private final List<AdType> kinds;
    private final Map<String, Boolean> done = new HashMap<>();
    private final Map<String, Boolean> valid = new HashMap<>();

    public c_2(int position, AdType... kinds) {
        this.position = position;
        this.kinds = Arrays.asList(kinds);
        e.add(this);
    }

    public int a() {
        return position;
    }

    public boolean a(AdType adType) {
        return kinds.contains(adType);
    }

    public void a(String placementId, boolean value) {
        done.put(placementId, value);
    }

    public void b(String placementId, boolean value) {
        valid.put(placementId, value);
    }

    public boolean b(String placementId) {
        return done.getOrDefault(placementId, false);
    }

    public boolean c(String placementId) {
        return valid.getOrDefault(placementId, false);
    }
}
