// Stand-in for Minecraft's SurfaceRules: rules that pick the ground block by height (condition and block, with y_above).
package net.minecraft.world.level.levelgen;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.util.ExtraCodecs;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Rules here see only the height y, unlike Minecraft's, which read a whole surface context for
 * each column; only the condition, block and y_above kinds decode.
 */
public final class SurfaceRules {
    // {"Name": block id}; the block's default state.
    static final Codec<BlockState> STATE = BuiltInRegistries.BLOCK.byNameCodec().fieldOf("Name").codec().xmap(Block::defaultBlockState, BlockState::getBlock);

    /**
     * Surface depth multiplier and stone depth are neither read nor added to the test, unlike
     * Minecraft's y_above.
     */
    public static final Codec<ConditionSource> CONDITION = ExtraCodecs.typed(Map.of("minecraft:y_above",
            Codec.INT.fieldOf("absolute").codec().fieldOf("anchor").xmap(YAbove::new, YAbove::anchor)), c -> "minecraft:y_above");
    public static final Codec<RuleSource> RULE = Codec.recursive(rule -> ExtraCodecs.typed(Map.of(
            "minecraft:condition", RecordCodecBuilder.<Condition>mapCodec(i -> i.group(
                    CONDITION.fieldOf("if_true").forGetter(Condition::ifTrue),
                    rule.fieldOf("then_run").forGetter(Condition::thenRun)).apply(i, Condition::new)),
            "minecraft:block", STATE.fieldOf("result_state").xmap(BlockRule::new, BlockRule::resultState)),
            r -> r instanceof Condition ? "minecraft:condition" : "minecraft:block"));

    private SurfaceRules() {}

    // The block at height y, or null where the rule gives none.
    public interface RuleSource { BlockState apply(int y); }

    public interface ConditionSource { boolean test(int y); }

    record Condition(ConditionSource ifTrue, RuleSource thenRun) implements RuleSource {
        @Override public BlockState apply(int y) { return ifTrue.test(y) ? thenRun.apply(y) : null; }
    }

    record BlockRule(BlockState resultState) implements RuleSource {
        @Override public BlockState apply(int y) { return resultState; }
    }

    record YAbove(int anchor) implements ConditionSource {
        @Override public boolean test(int y) { return y >= anchor; }
    }
}
