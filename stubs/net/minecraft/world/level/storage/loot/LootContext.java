// Stand-in for Minecraft's LootContext: the params of one loot roll plus its random source.
package net.minecraft.world.level.storage.loot;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;

public class LootContext {
    private final LootParams params;
    private final RandomSource random;

    public LootContext(LootParams params, RandomSource random) {
        this.params = params;
        this.random = random;
    }

    public ServerLevel getLevel() { return params.getLevel(); }
    public RandomSource getRandom() { return random; }
    public float getLuck() { return params.getLuck(); }
    public boolean hasParameter(LootContextParam<?> param) { return params.hasParameter(param); }
    public <T> T getParameter(LootContextParam<T> param) { return params.getParameter(param); }
    public <T> T getOptionalParameter(LootContextParam<T> param) { return params.getOptionalParameter(param); }

    public LootTable resolveTable(net.minecraft.resources.ResourceKey<LootTable> key) { return getLevel().getServer().reloadableRegistries().getLootTable(key); }
}
