/*
 * Seeds three home-page settings and checks that the banner list returns only the enabled type 1
 * entry and the recommend list only the enabled type 2 entry.
 */
package np.module.system.controller.app.mall;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The mall home page of the mini program: enabled banners and enabled recommendations, each of its own type. */
class AppHomeSettingControllerTest extends SignedInDbTestBase {

    private static final String BASE = "/api/app/system/mall/homepage/";

    @Test
    void enabledBannersAndRecommendationsAreListedApart() {
        signInAs("tappA-home", 9601, "team_member");
        // tappA-home2 is a type 1 entry with status 0 and tests the enabled filter; tappA-home3 is
        // enabled but of type 2 and tests the type filter.
        sql("DELETE FROM mall_home_setting WHERE id LIKE 'tappA-home%'",
                "INSERT INTO mall_home_setting (id, title, type, status, sort) VALUES ('tappA-home1', 'tappA banner', '1', '1', 0), "
                        + "('tappA-home2', 'tappA off', '1', '0', 0), ('tappA-home3', 'tappA rec', '2', '1', 0)");
        java.util.List<String> banners = field(get(BASE + "getCarouselList"), "id");
        assertTrue(banners.contains("tappA-home1"));
        // contains is used rather than equality because rows without the tappA-home prefix survive
        // the delete and may also be listed.
        assertFalse(banners.contains("tappA-home2") || banners.contains("tappA-home3"));
        java.util.List<String> recs = field(get(BASE + "getRecommendList"), "id");
        assertTrue(recs.contains("tappA-home3"));
        assertFalse(recs.contains("tappA-home1"));
    }
}
