// Stand-in for Minecraft's Tool component: mining speed and drop rules by block tag.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public record Tool(List<Rule> rules, float defaultMiningSpeed, int damagePerBlock, boolean canDestroyBlocksInCreative) {
    public static final Codec<Tool> CODEC = RecordCodecBuilder.create(i -> i.group(
            Rule.CODEC.listOf().fieldOf("rules").forGetter(Tool::rules),
            Codec.FLOAT.optionalFieldOf("default_mining_speed", 1.0F).forGetter(Tool::defaultMiningSpeed),
            Codec.INT.optionalFieldOf("damage_per_block", 1).forGetter(Tool::damagePerBlock),
            Codec.BOOL.optionalFieldOf("can_destroy_blocks_in_creative", true).forGetter(Tool::canDestroyBlocksInCreative)
    ).apply(i, Tool::new));

    // The first rule for the block with a speed wins.
    public float getMiningSpeed(BlockState state) {
        for (Rule rule : rules) if (rule.speed.isPresent() && state.is(rule.blocks)) return rule.speed.get();
        return defaultMiningSpeed;
    }

    public boolean isCorrectForDrops(BlockState state) {
        for (Rule rule : rules) if (rule.correctForDrops.isPresent() && state.is(rule.blocks)) return rule.correctForDrops.get();
        return false;
    }

    /**
     * Rules match block tags only; Minecraft's rules take any block set, and its codec also reads
     * a single block id or a list of ids, which fail here.
     */
    public record Rule(TagKey<Block> blocks, Optional<Float> speed, Optional<Boolean> correctForDrops) {
        // "#namespace:path"
        private static final Codec<TagKey<Block>> BLOCK_TAG = Codec.STRING.comapFlatMap(s -> s.startsWith("#")
                ? DataResult.success(TagKey.create(Registries.BLOCK, Identifier.parse(s.substring(1))))
                : DataResult.error(() -> "Not a block tag: " + s), tag -> "#" + tag.location());
        public static final Codec<Rule> CODEC = RecordCodecBuilder.create(i -> i.group(
                BLOCK_TAG.fieldOf("blocks").forGetter(Rule::blocks),
                Codec.FLOAT.optionalFieldOf("speed").forGetter(Rule::speed),
                Codec.BOOL.optionalFieldOf("correct_for_drops").forGetter(Rule::correctForDrops)
        ).apply(i, Rule::new));

        public static Rule minesAndDrops(TagKey<Block> blocks, float speed) { return new Rule(blocks, Optional.of(speed), Optional.of(true)); }

        public static Rule deniesDrops(TagKey<Block> blocks) { return new Rule(blocks, Optional.empty(), Optional.of(false)); }

        public static Rule overrideSpeed(TagKey<Block> blocks, float speed) { return new Rule(blocks, Optional.of(speed), Optional.empty()); }
    }
}
