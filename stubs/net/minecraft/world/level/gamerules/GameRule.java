// Stand-in for Minecraft's GameRule: a typed game rule (registered in GAME_RULE) with category, codec and default.
package net.minecraft.world.level.gamerules;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.serialization.Codec;
import java.util.function.ToIntFunction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.flag.FeatureFlagSet;

public final class GameRule<T> {
    @FunctionalInterface public interface VisitorCaller<T> { void call(GameRuleTypeVisitor visitor, GameRule<T> rule); }

    private final GameRuleCategory category;
    private final GameRuleType type;
    private final ArgumentType<T> argument;
    private final VisitorCaller<T> visitorCaller;
    private final Codec<T> codec;
    private final ToIntFunction<T> commandResult;
    private final T defaultValue;
    private final FeatureFlagSet requiredFeatures;

    public GameRule(GameRuleCategory category, GameRuleType type, ArgumentType<T> argument, VisitorCaller<T> visitorCaller, Codec<T> codec,
                    ToIntFunction<T> commandResult, T defaultValue, FeatureFlagSet requiredFeatures) {
        this.category = category;
        this.type = type;
        this.argument = argument;
        this.visitorCaller = visitorCaller;
        this.codec = codec;
        this.commandResult = commandResult;
        this.defaultValue = defaultValue;
        this.requiredFeatures = requiredFeatures;
    }

    // The registry id, without the "minecraft:" namespace for vanilla rules.
    public String id() {
        Identifier key = BuiltInRegistries.GAME_RULE.getKey(this);
        if (key == null) return "unregistered";
        return key.getNamespace().equals("minecraft") ? key.getPath() : key.toString();
    }

    public GameRuleCategory category() { return category; }
    public GameRuleType gameRuleType() { return type; }
    public ArgumentType<T> argument() { return argument; }
    public Codec<T> valueCodec() { return codec; }
    public T defaultValue() { return defaultValue; }
    public FeatureFlagSet requiredFeatures() { return requiredFeatures; }
    public int getCommandResult(T value) { return commandResult.applyAsInt(value); }
    public void callVisitor(GameRuleTypeVisitor visitor) { visitorCaller.call(visitor, this); }

    @Override public String toString() { return id(); }
}
