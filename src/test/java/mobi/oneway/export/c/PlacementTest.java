/*
 * Builds three c_2 objects at positions 0 to 2 (two feed, one splash) and checks that placements
 * of class b report c() and d() as the test expects for each ad kind and position. Changes made
 * through one object, such as second.a or own.a, show up when the other is queried next.
 */
package mobi.oneway.export.c;

import org.junit.Test;

import mobi.oneway.export.enums.AdType;
import mobi.oneway.export.f.c_2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlacementTest {
    /**
     * Forwards the constructor arguments unchanged, giving the test a subclass of b it can build.
     */
    static class Placement extends b {
        Placement(AdType adType, String placementId, int position) {
            super(adType, placementId, position);
        }
    }

    @Test
    public void lockAndReadinessFollowTheLoadersOfTheKind() {
        c_2 first = new c_2(0, AdType.feed);
        c_2 second = new c_2(1, AdType.feed);
        // The splash object is not kept, but it exists at position 2 when the splash placement is
        // built.
        new c_2(2, AdType.splash);

        Placement feed = new Placement(AdType.feed, "p1", 0);
        assertTrue(feed.c());
        // For the feed placement, c() returns true once and then false, while the splash placement
        // returns true on both calls.
        assertFalse(feed.c());
        Placement splash = new Placement(AdType.splash, "p2", 2);
        assertTrue(splash.c());
        assertTrue(splash.c());
        assertTrue(splash.d());

        assertFalse(feed.d());
        second.a("p1", true);
        // Setting p1 on the loader at position 1 makes d() true for the feed placement, even
        // though that placement sits at position 0.
        assertTrue(feed.d());

        Placement own = new Placement(AdType.feed, "p3", 0);
        assertFalse(own.d());
        own.a();
        // After own.a(), first.c("p3") is true, and after own.b(), first.b("p3") is true.
        assertTrue(first.c("p3"));
        assertTrue(own.d());
        own.b();
        assertTrue(first.b("p3"));
        // With no loader at its position, it asks every loader of the kind.
        assertFalse(new Placement(AdType.feed, "p4", 9).d());
    }
}
