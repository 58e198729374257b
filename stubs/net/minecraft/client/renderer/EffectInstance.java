// Stand-in for the game's EffectInstance: a post program from shaders/program/<path>.json compiled and
// linked with GL. Uniforms keep what is set and are uploaded when the program is applied. Blend is opaque.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.mojang.blaze3d.shaders.BlendMode;
import com.mojang.blaze3d.shaders.Uniform;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.lwjgl.opengl.GL20C;

public class EffectInstance implements AutoCloseable {
    private final int program;
    private final Map<String, Uniform> uniforms = new HashMap<>();
    private final BlendMode blend = new BlendMode();

    public EffectInstance(ResourceProvider provider, String name) throws IOException {
        ResourceLocation id = ResourceLocation.m_135820_(name);
        if (id == null) throw new IOException("Bad program name " + name);
        program = ShaderInstance.link(provider, id, "program", json -> {
            List<String> names = new ArrayList<>();
            JsonElement list = json.get("attributes");
            if (list != null) list.getAsJsonArray().forEach(element -> names.add(element.getAsString()));
            return names;
        });
    }

    /** safeGetUniform: never null; a name the program lacks keeps its value but uploads nothing. */
    public Uniform m_108960_(String name) {
        return uniforms.computeIfAbsent(name, key -> new Uniform(GL20C.glGetUniformLocation(program, key)));
    }

    /** apply */
    public void m_108966_() {
        GL20C.glUseProgram(program);
        blend.m_85526_();
        uniforms.values().forEach(Uniform::upload);
    }

    /** clear */
    public void m_108965_() {
        GL20C.glUseProgram(0);
    }

    public int getId() {
        return program;
    }

    @Override
    public void close() {
        GL20C.glDeleteProgram(program);
    }
}
