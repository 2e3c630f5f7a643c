// Stand-in for Minecraft's DifficultyInstance: the local difficulty at a place and time.
package net.minecraft.world;

public class DifficultyInstance {
    private final Difficulty base;
    private final float effectiveDifficulty;

    public DifficultyInstance(Difficulty base, long levelTime, long chunkInhabitedTime, float moonBrightness) {
        this.base = base;
        this.effectiveDifficulty = calculate(base, levelTime, chunkInhabitedTime, moonBrightness);
    }

    public Difficulty getDifficulty() { return base; }

    public float getEffectiveDifficulty() { return effectiveDifficulty; }

    // Grows with world age (over 63 days) and time spent in the chunk, scaled by the difficulty.
    private static float calculate(Difficulty base, long levelTime, long inhabitedTime, float moonBrightness) {
        if (base == Difficulty.PEACEFUL) return 0.0F;
        boolean hard = base == Difficulty.HARD;
        float scale = 0.75F;
        float time = Math.clamp((levelTime - 72000.0F) / 1440000.0F, 0.0F, 1.0F) * 0.25F;
        scale += time;
        float local = Math.clamp(inhabitedTime / 3600000.0F, 0.0F, 1.0F) * (hard ? 1.0F : 0.75F);
        local += Math.clamp(moonBrightness * 0.25F, 0.0F, time);
        if (base == Difficulty.EASY) local *= 0.5F;
        return base.getId() * (scale + local);
    }
}
