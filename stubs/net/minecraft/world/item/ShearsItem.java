// Stand-in for Minecraft's ShearsItem: shears and their mining rules.
package net.minecraft.world.item;

import java.util.List;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.component.Tool;
import net.minecraft.world.level.block.Block;

public class ShearsItem extends Item {
    public ShearsItem(Properties properties) { super(properties); }

    public static Tool createToolProperties() {
        // Cobweb and vine match by tag here; Minecraft's shears list those blocks (vine with glow
        // lichen) directly.
        return new Tool(List.of(
                Tool.Rule.minesAndDrops(blockTag("cobweb"), 15.0F),
                Tool.Rule.overrideSpeed(blockTag("leaves"), 15.0F),
                Tool.Rule.overrideSpeed(blockTag("wool"), 5.0F),
                Tool.Rule.overrideSpeed(blockTag("vine"), 2.0F)), 1.0F, 1, true);
    }

    private static TagKey<Block> blockTag(String path) { return TagKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(path)); }
}
