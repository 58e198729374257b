// Stand-in for Epic Fight's Meshes: the built-in meshes.
package yesman.epicfight.api.client.model;

public final class Meshes {
    public static final Mesh BIPED = new Mesh("biped");

    private Meshes() {
    }
}
