// Stand-in for Epic Fight's Armatures: the built-in skeletons.
package yesman.epicfight.gameasset;

import yesman.epicfight.api.model.Armature;

public final class Armatures {
    public static final Armature BIPED = new Armature("biped");

    private Armatures() {
    }
}
