// Stand-in for Blaze3D's VertexFormat: the ordered attribute names of a vertex layout.
package com.mojang.blaze3d.vertex;

import java.util.List;

public class VertexFormat {
    private final List<String> names;

    VertexFormat(String... names) {
        this.names = List.of(names);
    }

    public List<String> getElementAttributeNames() {
        return names;
    }

    public enum Mode {
        QUADS
    }
}
