/*
 * Builds resource locations, using the combat_evolution namespace when only a path is given and
 * the caller's namespace otherwise.
 */
package net.evvavo.combat_evolution.utils;

import net.minecraft.resources.ResourceLocation;

public class RLUtils {
    public static ResourceLocation getRL(String path){
        return ResourceLocation.fromNamespaceAndPath("combat_evolution",path);
    }

    public static ResourceLocation getRL(String nameSpace, String path){
        return ResourceLocation.fromNamespaceAndPath(nameSpace,path);
    }
}
