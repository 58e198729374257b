// Stand-in for the server side of a level: the level plus the players in it.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final List<ServerPlayer> players = new ArrayList<>();

    public ServerLevel(ResourceLocation dimension) {
        super(dimension);
    }

    public List<ServerPlayer> m_6907_() {
        return players;
    }
}
