/*
 * Saves level-1 ward menus and level-2 child menus for one client type, then checks their listing,
 * reordering, renaming and deletion. Each menu is created through saveMenuConfig, which returns
 * its id. queryMenuConfig lists menus of a level, ordered by sequence, under an optional parent.
 * updateMenuConfigSeq takes the list order as the new sequence.
 */
package np.module.system.controller.admin.systemMenuConfig;

import com.fasterxml.jackson.databind.JsonNode;
import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Menu configuration: ward menus (level 1) with their menu trees, reordered, changed and deleted with the subtree. */
class SystemMenuConfigControllerTest extends SignedInDbTestBase {

    private static final String C = "/api/web/system/menu-config/";

    @Test
    void menusAreSavedAsATreeReorderedChangedAndDeletedWithChildren() {
        signInAs("tB-mcfg", 9410, "sys_admin");
        // Menus of the test client type and the dictionary entry are removed first. The entry is
        // then inserted so a child menu can refer to it.
        sql("DELETE FROM system_menu_config WHERE client_type = 'tB-mc'", "DELETE FROM system_menu_dict WHERE id = 'tB-mcD'",
                "INSERT INTO system_menu_dict (id, menu_code, menu_name) VALUES ('tB-mcD', 'TB_MC', 'Beds')");

        // A parentId of "0" marks a top-level ward menu.
        String ward = post(C + "saveMenuConfig", Map.of("menuLevel", 1, "menuAlias", "Ward", "clientType", "tB-mc", "menuSeq", 0,
                "parentId", "0")).asText();
        String beds = post(C + "saveMenuConfig", Map.of("menuLevel", 2, "menuAlias", "Beds", "clientType", "tB-mc", "menuSeq", 20,
                "parentId", ward, "menuDictId", "tB-mcD")).asText();
        // Nurses gets sequence 10 and Beds gets 20, so Nurses is listed first even though it was
        // saved later.
        String nurses = post(C + "saveMenuConfig", Map.of("menuLevel", 2, "menuAlias", "Nurses", "clientType", "tB-mc", "menuSeq", 10,
                "parentId", ward)).asText();

        JsonNode wards = get(C + "queryMenuConfig?menuLevel=1&clientType=tB-mc");
        // Level-1 menus come back with dimension D_WARD.
        assertEquals("D_WARD", wards.get(0).get("menuDimension").asText());
        JsonNode tree = get(C + "queryMenuConfig?menuLevel=2&clientType=tB-mc&parentId=" + ward);
        assertEquals(List.of(nurses, beds), field(tree, "id"));
        // Only Beds has a dictionary id, and its entry's code is attached to the second element.
        assertEquals("TB_MC", tree.get(1).get("menuDictRespVO").get("menuCode").asText());

        // Posting beds before nurses makes that their new order.
        post(C + "updateMenuConfigSeq", List.of(Map.of("id", beds, "parentId", ward, "menuLevel", 2),
                Map.of("id", nurses, "parentId", ward, "menuLevel", 2)));
        assertEquals(List.of(beds, nurses), field(get(C + "queryMenuConfig?menuLevel=2&clientType=tB-mc&parentId=" + ward), "id"));
        // the wards themselves are reordered too
        String ward2 = post(C + "saveMenuConfig", Map.of("menuLevel", 1, "menuAlias", "Ward 2", "clientType", "tB-mc", "menuSeq", 10,
                "parentId", "0")).asText();
        post(C + "updateMenuConfigSeq", List.of(Map.of("id", ward2, "parentId", "0", "menuLevel", 1),
                Map.of("id", ward, "parentId", "0", "menuLevel", 1)));
        // Ward 2 was saved with sequence 10 after Ward's 0, and the reorder puts it first.
        assertEquals(List.of(ward2, ward), field(get(C + "queryMenuConfig?menuLevel=1&clientType=tB-mc"), "id"));
        post(C + "updateMenuConfigById", Map.of("id", nurses, "menuLevel", 2, "menuAlias", "Nursing"));
        assertEquals("Nursing", str("SELECT menu_alias FROM system_menu_config WHERE id = ?", nurses));

        // Deleting a ward also removes its child menus, so only Ward 2 keeps valid_flag 1.
        post(C + "deleteMenuConfigById", Map.of("id", ward));
        assertEquals(List.of(ward2), jdbc.queryForList("SELECT id FROM system_menu_config WHERE client_type = 'tB-mc' AND valid_flag = 1",
                String.class));
    }
}
