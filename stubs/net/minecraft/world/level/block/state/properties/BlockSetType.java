// Stand-in for Minecraft's BlockSetType: the named kind of a door/trapdoor/button/plate set.
package net.minecraft.world.level.block.state.properties;

public record BlockSetType(String name, boolean canOpenByHand) {
    public static final BlockSetType IRON = new BlockSetType("iron", false);
    public static final BlockSetType OAK = new BlockSetType("oak", true);
    public static final BlockSetType STONE = new BlockSetType("stone", true);
}
