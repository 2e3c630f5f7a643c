// Stand-in for Minecraft's GameType: the game modes and the abilities they give.
package net.minecraft.world.level;

import net.minecraft.util.StringRepresentable;
import net.minecraft.world.entity.player.Abilities;

public enum GameType implements StringRepresentable {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;

    public String getName() { return name().toLowerCase(java.util.Locale.ROOT); }
    @Override public String getSerializedName() { return getName(); }
    public boolean isCreative() { return this == CREATIVE; }
    public boolean isSurvival() { return this == SURVIVAL || this == ADVENTURE; }
    public boolean isBlockPlacingRestricted() { return this == ADVENTURE || this == SPECTATOR; }

    public void updatePlayerAbilities(Abilities abilities) {
        abilities.mayfly = this == CREATIVE || this == SPECTATOR;
        abilities.instabuild = this == CREATIVE;
        abilities.invulnerable = this == CREATIVE || this == SPECTATOR;
        abilities.flying = this == SPECTATOR || this == CREATIVE && abilities.flying;
        abilities.mayBuild = !isBlockPlacingRestricted();
    }
}
