// Stand-in for the game's TextureManager: only passed along to particle render types here.
package net.minecraft.client.renderer.texture;

public class TextureManager {
}
