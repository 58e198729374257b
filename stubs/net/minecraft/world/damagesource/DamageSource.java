// Stand-in for the game's damage source: a damage type and the entity that caused it, if any.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable
    private final Entity attacker;

    public DamageSource(Holder<DamageType> type) {
        this(type, null);
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity attacker) {
        this.type = type;
        this.attacker = attacker;
    }

    public Holder<DamageType> type() {
        return type;
    }

    @Nullable
    public Entity attacker() {
        return attacker;
    }
}
