// Stand-in for Minecraft's Frustum: a view volume that, without a camera setup, sees everything.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    public boolean isVisible(AABB box) { return true; }
}
