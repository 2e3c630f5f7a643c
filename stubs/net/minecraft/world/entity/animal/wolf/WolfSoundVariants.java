// Stand-in for Minecraft's WolfSoundVariants: names of the wolf sound sets.
package net.minecraft.world.entity.animal.wolf;

public final class WolfSoundVariants {
    public enum SoundSet { CLASSIC, PUGLIN, SAD, ANGRY, GRUMPY, BIG, CUTE }

    private WolfSoundVariants() {}
}
