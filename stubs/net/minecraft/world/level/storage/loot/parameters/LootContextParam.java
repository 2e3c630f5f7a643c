// Stand-in for Minecraft's loot context parameter key: a named, typed value a loot context may carry.
package net.minecraft.world.level.storage.loot.parameters;

public final class LootContextParam<T> {
    private final String name;

    public LootContextParam(String name) { this.name = name; }

    public String getName() { return name; }
    @Override public String toString() { return "<parameter " + name + ">"; }
}
