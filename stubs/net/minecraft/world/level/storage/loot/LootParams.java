// Stand-in for Minecraft's LootParams: the level, parameters and luck a loot table is rolled with.
package net.minecraft.world.level.storage.loot;

import java.util.HashMap;
import java.util.Map;
import java.util.NoSuchElementException;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.loot.parameters.LootContextParam;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSet;

public class LootParams {
    private final ServerLevel level;
    private final Map<LootContextParam<?>, Object> params;
    private final float luck;

    private LootParams(ServerLevel level, Map<LootContextParam<?>, Object> params, float luck) {
        this.level = level;
        this.params = params;
        this.luck = luck;
    }

    public ServerLevel getLevel() { return level; }
    public float getLuck() { return luck; }
    public boolean hasParameter(LootContextParam<?> param) { return params.containsKey(param); }

    @SuppressWarnings("unchecked")
    public <T> T getParameter(LootContextParam<T> param) {
        Object v = params.get(param);
        if (v == null) throw new NoSuchElementException(param.getName());
        return (T) v;
    }

    @SuppressWarnings("unchecked")
    public <T> T getOptionalParameter(LootContextParam<T> param) { return (T) params.get(param); }

    public static class Builder {
        private final ServerLevel level;
        private final Map<LootContextParam<?>, Object> params = new HashMap<>();
        private float luck;

        public Builder(ServerLevel level) { this.level = level; }

        public ServerLevel getLevel() { return level; }
        public <T> Builder withParameter(LootContextParam<T> param, T value) { params.put(param, value); return this; }
        public <T> Builder withOptionalParameter(LootContextParam<T> param, T value) {
            if (value == null) params.remove(param); else params.put(param, value);
            return this;
        }
        public Builder withLuck(float luck) { this.luck = luck; return this; }

        @SuppressWarnings("unchecked")
        public <T> T getParameter(LootContextParam<T> param) {
            Object v = params.get(param);
            if (v == null) throw new NoSuchElementException(param.getName());
            return (T) v;
        }

        @SuppressWarnings("unchecked")
        public <T> T getOptionalParameter(LootContextParam<T> param) { return (T) params.get(param); }

        /**
         * This stub checks only for missing required parameters and lets extra ones through;
         * Minecraft's builder also throws when a parameter outside the set's allowed ones was
         * given.
         */
        public LootParams create(LootContextParamSet set) {
            for (LootContextParam<?> p : set.required())
                if (!params.containsKey(p)) throw new IllegalArgumentException("Missing required loot parameter " + p.getName() + " for " + set.name());
            return new LootParams(level, Map.copyOf(params), luck);
        }
    }
}
