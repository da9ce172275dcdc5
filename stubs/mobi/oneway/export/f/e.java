// Stand-in for the ad SDK's loader registry (an ad SDK, not rebuilt here): the loaders by kind and
// position, and per placement the lock (a) and started (b) flags; a flag never set reads false.
package mobi.oneway.export.f;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.oneway.export.enums.AdType;

public class e {
    private static final List<c_2> loaders = new ArrayList<>();
    private static final Map<String, Boolean> locks = new HashMap<>();
    private static final Map<String, Boolean> started = new HashMap<>();

    static void add(c_2 loader) {
        loaders.add(loader);
    }

    public static c_2 a(int position, AdType adType) {
        for (c_2 loader : a(adType)) {
            if (loader.a() == position) return loader;
        }
        return null;
    }

    public static List<c_2> a(AdType adType) {
        List<c_2> list = new ArrayList<>();
        for (c_2 loader : loaders) {
            if (loader.a(adType)) list.add(loader);
        }
        return list;
    }

    public static boolean a(String placementId) {
        return locks.getOrDefault(placementId, false);
    }

    public static void a(String placementId, boolean value) {
        locks.put(placementId, value);
    }

    public static void b(String placementId, boolean value) {
        started.put(placementId, value);
    }
}
