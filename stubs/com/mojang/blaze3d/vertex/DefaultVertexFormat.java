// Stand-in for Blaze3D's DefaultVertexFormat: the layouts the mod's shaders take.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** NEW_ENTITY */
    public static final VertexFormat f_85812_ = new VertexFormat("Position", "Color", "UV0", "UV1", "UV2", "Normal");
    /** PARTICLE */
    public static final VertexFormat f_85813_ = new VertexFormat("Position", "UV0", "Color", "UV2");
    /** POSITION */
    public static final VertexFormat f_85814_ = new VertexFormat("Position");
    /** POSITION_COLOR */
    public static final VertexFormat f_85815_ = new VertexFormat("Position", "Color");

    private DefaultVertexFormat() {}
}
