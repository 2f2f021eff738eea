/*
 * Checks the menu dictionary endpoints: saving, refusing a duplicate code, updating, and deleting
 * only once no menu configuration refers to the entry.
 */
package np.module.system.controller.admin.systemMenuDict;

import np.module.SignedInDbTestBase;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpMethod;

import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** The dictionary of menus: codes are unique, a menu in use by a menu configuration can't be deleted. */
class SystemMenuDictControllerTest extends SignedInDbTestBase {

    private static final String MD = "/api/web/system/menu-dict/";

    @Test
    void menuDictIsSavedUpdatedAndDeletedOnceUnused() {
        signInAs("tB-mdict", 9409, "sys_admin");
        // Clears the client type's dictionary entries and any configs that could refer to them.
        sql("DELETE FROM system_menu_dict WHERE client_type = 'tB-md'", "DELETE FROM system_menu_config WHERE client_type = 'tB-md'");

        // The save answers the new entry's id as text.
        String id = post(MD + "saveMenuDict", Map.of("menuCode", "TB_MD_1", "menuName", "Beds", "clientType", "tB-md")).asText();
        // The same menu code is refused with 1002003003, even though this request gives no client
        // type.
        assertEquals(1002003003, errorCode(HttpMethod.POST, MD + "saveMenuDict", Map.of("menuCode", "TB_MD_1", "menuName", "Again")));
        post(MD + "updateMenuDict", Map.of("id", id, "menuCode", "TB_MD_2", "menuName", "Beds 2"));
        // The update replaced the code, so the client type lists only TB_MD_2.
        assertEquals(List.of("TB_MD_2"), get(MD + "queryMenuDict?clientType=tB-md").findValuesAsText("menuCode"));

        // A config that refers to the entry, which blocks its deletion.
        sql("INSERT INTO system_menu_config (id, menu_dict_id, client_type, menu_level) VALUES ('tB-mdC', '" + id + "', 'tB-md', 2)");
        // Deleting an entry that is in use is refused with 1002003004.
        assertEquals(1002003004, errorCode(HttpMethod.POST, MD + "deleteMenuDictById", Map.of("id", id)));
        // Removing the reference lets the same delete go through.
        sql("DELETE FROM system_menu_config WHERE id = 'tB-mdC'");
        post(MD + "deleteMenuDictById", Map.of("id", id));
        // The delete is soft: valid_flag becomes 0.
        assertEquals("0", str("SELECT valid_flag FROM system_menu_dict WHERE id = ?", id));
    }
}
