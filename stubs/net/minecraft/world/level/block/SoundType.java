// Stand-in for Minecraft's SoundType: the volume, pitch and sounds of a block (the sounds are never played).
package net.minecraft.world.level.block;

import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;

public class SoundType {
    public static final SoundType EMPTY = new SoundType(1.0F, 1.0F, "intentionally_empty");
    public static final SoundType AMETHYST_CLUSTER = new SoundType(1.0F, 1.0F, "block.amethyst_cluster");
    public static final SoundType ANCIENT_DEBRIS = new SoundType(1.0F, 1.0F, "block.ancient_debris");
    public static final SoundType ANVIL = new SoundType(0.3F, 0.5F, "block.anvil");
    public static final SoundType BAMBOO = new SoundType(1.0F, 1.0F, "block.bamboo");
    public static final SoundType BASALT = new SoundType(1.0F, 1.0F, "block.basalt");
    public static final SoundType BONE_BLOCK = new SoundType(1.0F, 1.0F, "block.bone_block");
    public static final SoundType CALCITE = new SoundType(1.0F, 1.0F, "block.calcite");
    public static final SoundType CHISELED_BOOKSHELF = new SoundType(1.0F, 1.0F, "block.chiseled_bookshelf");
    public static final SoundType COPPER = new SoundType(1.0F, 1.0F, "block.copper");
    public static final SoundType DECORATED_POT = new SoundType(1.0F, 1.0F, "block.decorated_pot");
    public static final SoundType FUNGUS = new SoundType(1.0F, 1.0F, "block.fungus");
    public static final SoundType GLASS = new SoundType(1.0F, 1.0F, "block.glass");
    public static final SoundType GRASS = new SoundType(1.0F, 1.0F, "block.grass");
    public static final SoundType GRAVEL = new SoundType(1.0F, 1.0F, "block.gravel");
    public static final SoundType LANTERN = new SoundType(1.0F, 1.0F, "block.lantern");
    public static final SoundType LODESTONE = new SoundType(1.0F, 1.0F, "block.lodestone");
    public static final SoundType METAL = new SoundType(1.0F, 1.0F, "block.metal");
    public static final SoundType MUD = new SoundType(1.0F, 1.0F, "block.mud");
    public static final SoundType MUD_BRICKS = new SoundType(1.0F, 1.0F, "block.mud_bricks");
    public static final SoundType NETHERITE_BLOCK = new SoundType(1.0F, 1.0F, "block.netherite_block");
    public static final SoundType NETHERRACK = new SoundType(1.0F, 1.0F, "block.netherrack");
    public static final SoundType NETHER_BRICKS = new SoundType(1.0F, 1.0F, "block.nether_bricks");
    public static final SoundType NYLIUM = new SoundType(1.0F, 1.0F, "block.nylium");
    public static final SoundType POINTED_DRIPSTONE = new SoundType(1.0F, 1.0F, "block.pointed_dripstone");
    public static final SoundType SHROOMLIGHT = new SoundType(1.0F, 1.0F, "block.shroomlight");
    public static final SoundType SLIME_BLOCK = new SoundType(1.0F, 1.0F, "block.slime_block");
    public static final SoundType STEM = new SoundType(1.0F, 1.0F, "block.stem");
    public static final SoundType STONE = new SoundType(1.0F, 1.0F, "block.stone");
    public static final SoundType SUSPICIOUS_GRAVEL = new SoundType(1.0F, 1.0F, "block.suspicious_gravel");
    public static final SoundType WART_BLOCK = new SoundType(1.0F, 1.0F, "block.wart_block");
    public static final SoundType WET_GRASS = new SoundType(1.0F, 1.0F, "block.wet_grass");
    public static final SoundType WOOD = new SoundType(1.0F, 1.0F, "block.wood");
    public static final SoundType WOOL = new SoundType(1.0F, 1.0F, "block.wool");
    public static final SoundType SNOW = new SoundType(1.0F, 1.0F, "block.snow");

    public final float volume, pitch;
    private final SoundEvent breakSound, stepSound, placeSound, hitSound, fallSound;

    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound, SoundEvent hitSound, SoundEvent fallSound) {
        this.volume = volume; this.pitch = pitch;
        this.breakSound = breakSound; this.stepSound = stepSound; this.placeSound = placeSound; this.hitSound = hitSound; this.fallSound = fallSound;
    }

    // Vanilla-style sound set "<base>.break", "<base>.step", ... (unregistered events: nothing plays them).
    private SoundType(float volume, float pitch, String base) {
        this(volume, pitch, ev(base, "break"), ev(base, "step"), ev(base, "place"), ev(base, "hit"), ev(base, "fall"));
    }

    private static SoundEvent ev(String base, String kind) {
        // Each call builds new SoundEvent objects, so they are not the same instances as
        // Minecraft's SoundEvents constants, and identity checks against those fail.
        return SoundEvent.createVariableRangeEvent(Identifier.withDefaultNamespace(base.equals("intentionally_empty") ? base : base + "." + kind));
    }

    public float getVolume() { return volume; }
    public float getPitch() { return pitch; }
    public SoundEvent getBreakSound() { return breakSound; }
    public SoundEvent getStepSound() { return stepSound; }
    public SoundEvent getPlaceSound() { return placeSound; }
    public SoundEvent getHitSound() { return hitSound; }
    public SoundEvent getFallSound() { return fallSound; }
}
