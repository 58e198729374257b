package host;

import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.lang.reflect.Field;

import com.mojang.blaze3d.shaders.BlendMode;
import host.boot.MixinLoader;
import net.evvavo.combat_evolution.mixins.client.BlendModeAccessor;
import org.junit.jupiter.api.Test;

class MixinHarnessTest {
    /** Holds only when the mod's mixin config was loaded, for the client side, into the test's class loader. */
    @Test
    void clientAccessorMixinIsApplied() throws Exception {
        assertInstanceOf(MixinLoader.class, getClass().getClassLoader());
        Field lastApplied = BlendMode.class.getDeclaredField("lastApplied");
        lastApplied.setAccessible(true);
        lastApplied.set(null, new BlendMode());

        BlendModeAccessor.combatEvolution$setLastApplied(null);

        assertNull(lastApplied.get(null));
    }
}
