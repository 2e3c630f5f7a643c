// Stand-in for Minecraft's Structure: a generated structure kind (never generated here).
package net.minecraft.world.level.levelgen.structure;

public abstract class Structure {
}
