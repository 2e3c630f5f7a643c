// Stand-in for Minecraft's BlockDisplayContext: a context key for resolving block models.
package net.minecraft.client.renderer.block.model;

public final class BlockDisplayContext {
    private BlockDisplayContext() {}

    public static BlockDisplayContext create() { return new BlockDisplayContext(); }
}
