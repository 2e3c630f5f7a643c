// Stand-in for Minecraft's Blocks: the vanilla blocks the mod names, registered under their vanilla ids.
package net.minecraft.world.level.block;

import java.util.function.Function;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class Blocks {
    /**
     * Plain Block here, not vanilla's FarmBlock, so it never dries out or turns to dirt when
     * trampled.
     */
    public static final Block AIR = register("air", Block::new, props().air().noCollision().noLootTable().replaceable());
    public static final Block STONE = register("stone", Block::new, props().mapColor(MapColor.STONE).instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(1.5F, 6.0F));
    public static final Block DIRT = register("dirt", Block::new, props().mapColor(MapColor.DIRT).strength(0.5F).sound(SoundType.GRAVEL));
    public static final Block FARMLAND = register("farmland", Block::new, props().mapColor(MapColor.DIRT).randomTicks().strength(0.6F).sound(SoundType.GRAVEL));
    public static final Block WATER = register("water", p -> new LiquidBlock(Fluids.WATER, p),
            props().mapColor(MapColor.WATER).replaceable().noCollision().strength(100.0F).pushReaction(PushReaction.DESTROY).noLootTable().liquid().sound(SoundType.EMPTY));
    public static final Block LAVA = register("lava", p -> new LiquidBlock(Fluids.LAVA, p),
            props().mapColor(MapColor.FIRE).replaceable().noCollision().randomTicks().strength(100.0F).lightLevel(s -> 15).pushReaction(PushReaction.DESTROY).noLootTable().liquid().sound(SoundType.EMPTY));
    public static final Block OBSIDIAN = register("obsidian", Block::new, props().mapColor(MapColor.COLOR_BLACK).instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(50.0F, 1200.0F));
    public static final Block NETHERRACK = register("netherrack", Block::new, props().mapColor(MapColor.NETHER).instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().strength(0.4F).sound(SoundType.NETHERRACK));
    /**
     * Plain Block here, so unlike vanilla magma it hurts nothing that stands on it.
     */
    public static final Block MAGMA_BLOCK = register("magma_block", Block::new, props().mapColor(MapColor.NETHER).instrument(NoteBlockInstrument.BASEDRUM).requiresCorrectToolForDrops().lightLevel(s -> 3).randomTicks().strength(0.5F));
    public static final Block BONE_BLOCK = register("bone_block", RotatedPillarBlock::new, props().mapColor(MapColor.SAND).instrument(NoteBlockInstrument.XYLOPHONE).requiresCorrectToolForDrops().strength(2.0F).sound(SoundType.BONE_BLOCK));
    /**
     * Plain Block here, so unlike vanilla ice it never melts near light, even though it takes
     * random ticks.
     */
    public static final Block ICE = register("ice", Block::new, props().mapColor(MapColor.ICE).friction(0.98F).randomTicks().strength(0.5F).sound(SoundType.GLASS).noOcclusion());
    /**
     * A single plain block here, not vanilla's SnowLayerBlock with its layers property.
     */
    public static final Block SNOW = register("snow", Block::new, props().mapColor(MapColor.SNOW).replaceable().forceSolidOff().randomTicks().strength(0.1F).requiresCorrectToolForDrops().sound(SoundType.SNOW).pushReaction(PushReaction.DESTROY));
    public static final Block RED_BED = register("red_bed", BedBlock::new, props().mapColor(MapColor.COLOR_RED).sound(SoundType.WOOD).strength(0.2F).noOcclusion().pushReaction(PushReaction.DESTROY));
    /**
     * Plain Block here, not vanilla's FireBlock, so it never spreads, burns out or needs support.
     */
    public static final Block FIRE = register("fire", Block::new, props().mapColor(MapColor.FIRE).replaceable().noCollision().instabreak().lightLevel(s -> 15).sound(SoundType.WOOL).pushReaction(PushReaction.DESTROY).noLootTable());

    public static final Block STRUCTURE_VOID = register("structure_void", Block::new, props().replaceable().noCollision().noLootTable().noOcclusion());

    private static BlockBehaviour.Properties props() { return BlockBehaviour.Properties.of(); }

    private static Block register(String id, Function<BlockBehaviour.Properties, Block> factory, BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(id));
        return Registry.register(BuiltInRegistries.BLOCK, key, factory.apply(properties.setId(key)));
    }
}
