// Stand-in for the game's ShaderInstance: reads shaders/core/<path>.json, then compiles and links the
// vertex and fragment programs it names with GL (attribute locations from the vertex format). Draws nothing.
package net.minecraft.client.renderer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

import org.lwjgl.opengl.GL20C;

public class ShaderInstance {
    private final int program;

    public ShaderInstance(ResourceProvider provider, ResourceLocation id, VertexFormat format) throws IOException {
        program = link(provider, id, "core", json -> format.getElementAttributeNames());
    }

    public int getId() {
        return program;
    }

    /**
     * Loads <ns>:shaders/<dir>/<path>.json and links the programs it names, binding the attribute names
     * (taken from the json) to locations 0, 1, ...; IOException on any failure.
     */
    static int link(ResourceProvider provider, ResourceLocation id, String dir,
                    Function<JsonObject, List<String>> attributeNames) throws IOException {
        String base = id.toString().replace(":", ":shaders/" + dir + "/");
        String text = read(provider, base + ".json");
        JsonObject json;
        List<String> attributes;
        try {
            json = JsonParser.parseString(text).getAsJsonObject();
            attributes = attributeNames.apply(json);
        } catch (RuntimeException exception) {
            throw new IOException("Bad shader json " + base, exception);
        }
        int vertex = compile(provider, json, "vertex", dir, GL20C.GL_VERTEX_SHADER);
        int fragment = compile(provider, json, "fragment", dir, GL20C.GL_FRAGMENT_SHADER);
        int program = GL20C.glCreateProgram();
        GL20C.glAttachShader(program, vertex);
        GL20C.glAttachShader(program, fragment);
        for (int index = 0; index < attributes.size(); index++) {
            GL20C.glBindAttribLocation(program, index, attributes.get(index));
        }
        GL20C.glLinkProgram(program);
        // Both shader objects are deleted as soon as the program is linked, so each link compiles
        // its own. The game instead caches compiled programs by name and shares them between
        // shader instances.
        GL20C.glDeleteShader(vertex);
        GL20C.glDeleteShader(fragment);
        if (GL20C.glGetProgrami(program, GL20C.GL_LINK_STATUS) == 0) {
            String log = GL20C.glGetProgramInfoLog(program);
            GL20C.glDeleteProgram(program);
            throw new IOException("Could not link " + id + ": " + log);
        }
        return program;
    }

    private static int compile(ResourceProvider provider, JsonObject json, String key, String dir, int type)
            throws IOException {
        JsonElement name = json.get(key);
        ResourceLocation file = name == null ? null : ResourceLocation.m_135820_(name.getAsString());
        if (file == null) throw new IOException("Missing or bad \"" + key + "\" program name");
        String suffix = type == GL20C.GL_VERTEX_SHADER ? ".vsh" : ".fsh";
        int shader = GL20C.glCreateShader(type);
        // The source goes to GL exactly as read. Unlike the game, which runs shader source through
        // its preprocessor, this stub expands no #moj_import lines.
        GL20C.glShaderSource(shader, read(provider, file.toString().replace(":", ":shaders/" + dir + "/") + suffix));
        GL20C.glCompileShader(shader);
        if (GL20C.glGetShaderi(shader, GL20C.GL_COMPILE_STATUS) == 0) {
            String log = GL20C.glGetShaderInfoLog(shader);
            GL20C.glDeleteShader(shader);
            throw new IOException("Could not compile " + file + suffix + ": " + log);
        }
        return shader;
    }

    private static String read(ResourceProvider provider, String id) throws IOException {
        try (InputStream stream = provider.open(ResourceLocation.m_135820_(id))) {
            return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
