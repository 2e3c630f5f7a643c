// Stand-in for Minecraft's MobCategory: spawn category with its cap.
package net.minecraft.world.entity;

public enum MobCategory {
    /**
     * Lacks Minecraft's persistent flag and per-category despawn distances.
     */
    MONSTER("monster", 70, false), CREATURE("creature", 10, true), AMBIENT("ambient", 15, true), AXOLOTLS("axolotls", 5, true),
    UNDERGROUND_WATER_CREATURE("underground_water_creature", 5, true), WATER_CREATURE("water_creature", 5, true), WATER_AMBIENT("water_ambient", 20, true), MISC("misc", -1, true);

    private final String name;
    private final int max;
    private final boolean isFriendly;

    MobCategory(String name, int max, boolean isFriendly) {
        this.name = name;
        this.max = max;
        this.isFriendly = isFriendly;
    }

    public String getName() { return name; }

    public int getMaxInstancesPerChunk() { return max; }

    public boolean isFriendly() { return isFriendly; }
}
