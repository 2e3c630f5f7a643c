// Stand-in for Minecraft's GameRules: the vanilla rules the code names, and a server's values of all registered rules.
package net.minecraft.world.level.gamerules;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.serialization.Codec;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;

public final class GameRules {
    public static final GameRule<Boolean> BLOCK_DROPS = bool("block_drops", GameRuleCategory.DROPS, true);
    public static final GameRule<Boolean> ENTITY_DROPS = bool("entity_drops", GameRuleCategory.DROPS, true);
    public static final GameRule<Boolean> MOB_GRIEFING = bool("mob_griefing", GameRuleCategory.MOBS, true);
    public static final GameRule<Boolean> KEEP_INVENTORY = bool("keep_inventory", GameRuleCategory.PLAYER, false);
    public static final GameRule<Boolean> SPAWN_MOBS = bool("spawn_mobs", GameRuleCategory.SPAWNING, true);

    private final Map<GameRule<?>, Object> values = new HashMap<>();

    private static GameRule<Boolean> bool(String id, GameRuleCategory category, boolean fallback) {
        return Registry.register(BuiltInRegistries.GAME_RULE, Identifier.withDefaultNamespace(id), new GameRule<>(category, GameRuleType.BOOL,
                BoolArgumentType.bool(), GameRuleTypeVisitor::visitBoolean, Codec.BOOL, v -> v ? 1 : 0, fallback, FeatureFlagSet.of()));
    }

    // Values not set yet are the rule's default.
    @SuppressWarnings("unchecked")
    public <T> T get(GameRule<T> rule) { return values.containsKey(rule) ? (T) values.get(rule) : rule.defaultValue(); }

    /**
     * The server argument is ignored here; Minecraft's GameRules uses it to report the changed
     * value to the server.
     */
    public <T> void set(GameRule<T> rule, T value, net.minecraft.server.MinecraftServer server) { values.put(rule, value); }

    public void visitGameRuleTypes(GameRuleTypeVisitor visitor) { for (GameRule<?> rule : BuiltInRegistries.GAME_RULE) rule.callVisitor(visitor); }
}
