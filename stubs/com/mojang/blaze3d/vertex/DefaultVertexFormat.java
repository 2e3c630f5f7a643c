// Stand-in for Blaze3D's DefaultVertexFormat: the common vertex layouts.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex", 20);
    public static final VertexFormat POSITION_TEX_COLOR = new VertexFormat("position_tex_color", 24);
    public static final VertexFormat NEW_ENTITY = new VertexFormat("new_entity", 36);

    private DefaultVertexFormat() {}
}
