package net.evvavo.combat_evolution.config.screen;

import com.google.gson.JsonObject;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * Edits one behavior root in place: its name, scope, priority and weight, and its first
 * behaviors.
 */
@OnlyIn(Dist.CLIENT)
final class CEBehaviorRootScreen extends CEBehaviorEditorScreen {

    CEBehaviorRootScreen(Screen parent, JsonObject root, JsonObject document) {
        super(parent, Component.m_237115_("config.combat_evolution.datapack_root_title"), root, document);
    }

    @Override
    protected int buildContent(int y) {
        y = addInput("rootName", CEBehaviorGroupData.text(root, "rootName", ""), CEDatapackHelp.field(root, "rootName"), value -> {
            root.addProperty("rootName", value);
            return true;
        }, y);
        boolean global = CEBehaviorGroupData.isGlobal(root);
        y = addChoice("isGlobal", optionLabel("isGlobal", Boolean.toString(global)), CEDatapackHelp.field(root, "isGlobal"), () -> {
            root.addProperty("isGlobal", !global);
            m_232761_();
        }, y);
        // The same "1" the group screen shows for a missing value; it is written only when edited.
        y = addNumber(root, "priority", "1", y);
        y = addNumber(root, "weight", "1", y);
        return addNodes(root, "firstBehaviors", addCategoryGap(y));
    }
}
