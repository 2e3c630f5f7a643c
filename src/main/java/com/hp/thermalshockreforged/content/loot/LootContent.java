/*
 * Loot helpers plus three custom loot types. table builds namespaced loot table keys. roll
 * evaluates a table with gift parameters around an entity. dropBlockTable evaluates a table with
 * block parameters and spawns each result through spawn with a 10-tick pickup delay.
 * UnlimitedLifetime and itemJoined share UNLIMITED_KEY: the function tags a stack, and the
 * listener turns that tag into a never-despawning item entity when the stack lands in the world.
 */
package com.hp.thermalshockreforged.content.loot;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.WorldRulesConfig;
import com.hp.thermalshockreforged.world.WorldProgressData;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.gamerules.GameRuleType;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.functions.LootItemFunction;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public final class LootContent {
    /**
     * Custom data flag written by UnlimitedLifetime.apply and removed by itemJoined.
     */
    private static final String UNLIMITED_KEY = "thermal_shock_reforged:unlimited_lifetime";
    private static final DeferredRegister<MapCodec<? extends LootItemCondition>> CONDITIONS = DeferredRegister.create(Registries.LOOT_CONDITION_TYPE, "thermal_shock_reforged");
    private static final DeferredRegister<MapCodec<? extends LootItemFunction>> FUNCTIONS = DeferredRegister.create(Registries.LOOT_FUNCTION_TYPE, "thermal_shock_reforged");

    public static final DeferredHolder<MapCodec<? extends LootItemCondition>, MapCodec<WorldCrux>> WORLD_CRUX = CONDITIONS.register("world_crux", () -> WorldCrux.CODEC);
    public static final DeferredHolder<MapCodec<? extends LootItemCondition>, MapCodec<GameRule>> GAME_RULE = CONDITIONS.register("game_rule", () -> GameRule.CODEC);
    public static final DeferredHolder<MapCodec<? extends LootItemFunction>, MapCodec<UnlimitedLifetime>> UNLIMITED_LIFETIME = FUNCTIONS.register("unlimited_lifetime", () -> UnlimitedLifetime.CODEC);

    private LootContent() {
    }

    public static void register(IEventBus bus) {
        CONDITIONS.register(bus);
        FUNCTIONS.register(bus);
        // Entity join events fire on the game bus, so this listener goes on NeoForge.EVENT_BUS
        // rather than the mod bus passed in.
        NeoForge.EVENT_BUS.addListener(LootContent::itemJoined);
    }

    public static ResourceKey<LootTable> table(String path) {
        return ResourceKey.create(Registries.LOOT_TABLE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", path));
    }

    public static List<ItemStack> roll(ServerLevel level, String path, Entity entity) {
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, entity.position())
                .withParameter(LootContextParams.THIS_ENTITY, entity)
                .create(LootContextParamSets.GIFT);
        // The table is looked up in the server's reloadable registries, so each call sees the loot
        // tables currently loaded.
        return level.getServer().reloadableRegistries().getLootTable(table(path)).getRandomItems(params);
    }

    public static void dropBlockTable(ServerLevel level, String path, BlockState state, BlockPos pos, Vec3 at) {
        // Block parameters use the block centre as origin and an empty tool, so conditions that
        // check the tool see no item.
        LootParams params = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, Vec3.atCenterOf(pos))
                .withParameter(LootContextParams.BLOCK_STATE, state)
                .withParameter(LootContextParams.TOOL, ItemStack.EMPTY)
                .create(LootContextParamSets.BLOCK);
        for (ItemStack stack : level.getServer().reloadableRegistries().getLootTable(table(path)).getRandomItems(params)) {
            spawn(level, at, stack, 10);
        }
    }

    public static boolean spawn(ServerLevel level, Vec3 at, ItemStack stack, int pickUpDelay) {
        ItemEntity item = new ItemEntity(level, at.x, at.y, at.z, stack);
        item.setPickUpDelay(pickUpDelay);
        // Returns whether the level accepted the entity.
        return level.addFreshEntity(item);
    }

    private static void itemJoined(EntityJoinLevelEvent event) {
        // Only server-side item entities are handled; client copies are ignored.
        if (event.getLevel().isClientSide() || !(event.getEntity() instanceof ItemEntity item)) return;
        ItemStack stack = item.getItem();
        CustomData data = stack.get(DataComponents.CUSTOM_DATA);
        if (data == null || !data.contains(UNLIMITED_KEY)) return;

        // The flag is stripped from a copy, which then replaces the stack; without this removal
        // the flagged stack would not merge with identical unflagged stacks.
        ItemStack copy = stack.copy();
        CustomData.update(DataComponents.CUSTOM_DATA, copy, tag -> tag.remove(UNLIMITED_KEY));
        item.setItem(copy);
        item.setUnlimitedLifetime();
    }

    public record WorldCrux(double min) implements LootItemCondition {
        static final MapCodec<WorldCrux> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.DOUBLE.fieldOf("min").forGetter(WorldCrux::min)
        ).apply(instance, WorldCrux::new));

        @Override
        public MapCodec<WorldCrux> codec() {
            return CODEC;
        }

        @Override
        public boolean test(LootContext context) {
            // Example: with min 0.5, a world crux of exactly 0.5 passes, and 0.49 fails.
            return WorldProgressData.get(context.getLevel()).worldCrux() >= min;
        }
    }

    public record GameRule(String rule) implements LootItemCondition {
        static final MapCodec<GameRule> CODEC = RecordCodecBuilder.mapCodec(instance -> instance.group(
                Codec.STRING.fieldOf("rule").forGetter(GameRule::rule)
        ).apply(instance, GameRule::new));

        @Override
        public MapCodec<GameRule> codec() {
            return CODEC;
        }

        @Override
        public boolean test(LootContext context) {
            // This one name reads the mod config instead of a game rule.
            if (rule.equals("loqendiaDropHeartCrystals")) return WorldRulesConfig.DROP_HEART_CRYSTALS.get();
            for (net.minecraft.world.level.gamerules.GameRule<?> gameRule : BuiltInRegistries.GAME_RULE) {
                // Both the type and the id must match, so a non-boolean rule with the requested id
                // is skipped.
                if (gameRule.gameRuleType() == GameRuleType.BOOL && gameRule.id().equals(rule)) {
                    @SuppressWarnings("unchecked")
                    net.minecraft.world.level.gamerules.GameRule<Boolean> booleanRule = (net.minecraft.world.level.gamerules.GameRule<Boolean>) gameRule;
                    return context.getLevel().getGameRules().get(booleanRule);
                }
            }
            // Unknown names log a warning on each evaluation and fail the condition.
            ThermalShockReforged.LOGGER.warn("Loot condition references unknown boolean game rule: {}", rule);
            return false;
        }
    }

    public record UnlimitedLifetime() implements LootItemFunction {
        static final UnlimitedLifetime INSTANCE = new UnlimitedLifetime();
        /**
         * The function has no fields, so a unit codec always decodes to the single INSTANCE.
         */
        static final MapCodec<UnlimitedLifetime> CODEC = MapCodec.unit(INSTANCE);

        @Override
        public MapCodec<UnlimitedLifetime> codec() {
            return CODEC;
        }

        @Override
        public ItemStack apply(ItemStack stack, LootContext context) {
            // The stack is changed in place and then returned; the flag only takes effect once
            // itemJoined sees it on an item entity.
            CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(UNLIMITED_KEY, true));
            return stack;
        }
    }
}
