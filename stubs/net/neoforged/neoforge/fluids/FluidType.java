// Stand-in for NeoForge's FluidType: a fluid's shared properties (description, physics flags, sounds).
package net.neoforged.neoforge.fluids;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.sounds.SoundEvent;
import net.neoforged.neoforge.common.SoundAction;
import org.jspecify.annotations.Nullable;

public class FluidType {
    private final String descriptionId;
    private final float fallDistanceModifier;
    private final boolean canExtinguish, supportsBoating, canHydrate, canConvertToSource;
    private final double motionScale;
    private final int lightLevel, temperature;
    private final Map<SoundAction, SoundEvent> sounds;

    public FluidType(Properties properties) {
        this.descriptionId = properties.descriptionId;
        this.fallDistanceModifier = properties.fallDistanceModifier;
        this.canExtinguish = properties.canExtinguish;
        this.supportsBoating = properties.supportsBoating;
        this.canHydrate = properties.canHydrate;
        this.canConvertToSource = properties.canConvertToSource;
        this.motionScale = properties.motionScale;
        this.lightLevel = properties.lightLevel;
        this.temperature = properties.temperature;
        this.sounds = Map.copyOf(properties.sounds);
    }

    public String getDescriptionId() { return descriptionId; }

    /**
     * NeoForge's versions of these getters take arguments: the entity for the fall modifier,
     * extinguish, hydrate and motion scale, the boat for boating, and the fluid state, level and
     * position for source conversion. By default those versions ignore the arguments and return
     * the stored value. This stub takes no arguments.
     */
    public float getFallDistanceModifier() { return fallDistanceModifier; }

    public boolean canExtinguish() { return canExtinguish; }

    public boolean supportsBoating() { return supportsBoating; }

    public boolean canHydrate() { return canHydrate; }

    public boolean canConvertToSource() { return canConvertToSource; }

    public double motionScale() { return motionScale; }

    public int getLightLevel() { return lightLevel; }

    public int getTemperature() { return temperature; }

    public @Nullable SoundEvent getSound(SoundAction action) { return sounds.get(action); }

    public static final class Properties {
        private String descriptionId = "fluid";
        private float fallDistanceModifier = 0.5F;
        private boolean canExtinguish, supportsBoating, canHydrate, canConvertToSource;
        private double motionScale = 0.014D;
        private int lightLevel, temperature = 300;
        private final Map<SoundAction, SoundEvent> sounds = new HashMap<>();

        private Properties() {}

        public static Properties create() { return new Properties(); }

        public Properties descriptionId(String id) { descriptionId = id; return this; }

        public Properties fallDistanceModifier(float modifier) { fallDistanceModifier = modifier; return this; }

        public Properties canExtinguish(boolean value) { canExtinguish = value; return this; }

        public Properties supportsBoating(boolean value) { supportsBoating = value; return this; }

        public Properties canHydrate(boolean value) { canHydrate = value; return this; }

        public Properties canConvertToSource(boolean value) { canConvertToSource = value; return this; }

        public Properties motionScale(double scale) { motionScale = scale; return this; }

        public Properties lightLevel(int level) { lightLevel = level; return this; }

        public Properties temperature(int value) { temperature = value; return this; }

        public Properties sound(SoundAction action, SoundEvent sound) { sounds.put(action, sound); return this; }
    }
}
