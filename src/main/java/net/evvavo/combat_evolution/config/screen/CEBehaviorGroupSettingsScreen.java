/*
 * Shows one group's scope, its weapon categories and its Epic Fight style, with buttons that open
 * selection screens writing back into the group's JSON. The category picker receives the group's
 * own "weaponCategories" array, so its choices are stored in the document. The style picker offers
 * every universal Style value as text, sorted, and stores the choice as the group's "style".
 */
package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import yesman.epicfight.world.capabilities.item.Style;

@OnlyIn(Dist.CLIENT)
final class CEBehaviorGroupSettingsScreen extends CEBehaviorLayoutScreen {
    private final JsonObject group;
    private final Component groupLabel;

    CEBehaviorGroupSettingsScreen(Screen parent, JsonObject group, Component groupLabel) {
        super(parent, Component.m_237115_("config.combat_evolution.datapack_group_scope_settings"));
        this.group = group;
        this.groupLabel = groupLabel;
    }

    @Override
    protected int buildContent(int y) {
        y = addHint(groupLabel, y);
        y = addHint(Component.m_237115_("config.combat_evolution.datapack_group_scope_hint"), y);
        y = addHeading(Component.m_237115_(
                "config.combat_evolution.datapack_weapon_category"), y);
        y = addHint(CEBehaviorGroupsScreen.categoryLabel(group), y);
        y = addAction(Component.m_237115_(
                        "config.combat_evolution.datapack_choose_group_categories"), y, innerWidth, false,
                () -> {
            // The array is fetched when the button is clicked, so a missing or non-array key is
            // replaced with a real array before the selection screen edits it.
            JsonArray categories = CEBehaviorGroupData.writableArray(group, "weaponCategories");
            f_96541_.m_91152_(new CEDatapackWeaponCategorySelectionScreen(this, categories));
        });
        y = addCategoryGap(y);
        y = addHeading(Component.m_237115_("config.combat_evolution.datapack_style"), y);
        // The style is read when the content is built and is the preselected option in the picker.
        String style = CEBehaviorGroupData.style(group);
        y = addAction(Component.m_237113_(style), y, innerWidth, false,
                () -> f_96541_.m_91152_(new CEDatapackOptionSelectionScreen(this,
                        Component.m_237115_("config.combat_evolution.datapack_style"),
                        Style.ENUM_MANAGER.universalValues().stream().map(Object::toString).sorted().toList(),
                        style, selected -> group.addProperty("style", selected))));
        return y;
    }
}
