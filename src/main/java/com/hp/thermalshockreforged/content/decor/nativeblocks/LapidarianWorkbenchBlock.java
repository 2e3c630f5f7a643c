/*
 * A workbench that processes the item in the player's main hand through a LapidaryRecipe looked up
 * for that item. On the server, process first checks that the recipe's loot table and advancement
 * resolve. It then uses up one input, plays sounds, and drops either loot-table rolls (with a
 * chance of one extra roll) or the recipe's fixed result. Finally it grants every remaining
 * criterion of the advancement and may spawn a springling. Both use handlers call process, so it
 * is always the main-hand item that is read.
 */
package com.hp.thermalshockreforged.content.decor.nativeblocks;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.content.recipe.LapidaryRecipe;
import com.hp.thermalshockreforged.entity.ecosystem.EcosystemContent;
import com.hp.thermalshockreforged.entity.ecosystem.SpringlingEntity;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.NoteBlockInstrument;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParamSets;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

final class LapidarianWorkbenchBlock extends FacingDecorBlock {
    LapidarianWorkbenchBlock() {
        super(ModRegistration.block()
                        .mapColor(MapColor.WOOD)
                        .ignitedByLava()
                        .instrument(NoteBlockInstrument.BASS)
                        .sound(SoundType.CHISELED_BOOKSHELF)
                        .strength(1.0F, 5.0F),
                new Traits(15, false, false, false, 0.0F, 0, false, false),
                Outline.FULL,
                "block.thermal_shock_reforged.lapidarian_workbench.description_0");
    }

    /**
     * Returns true whenever a recipe exists, on both sides. The client does no work, because every
     * side effect sits inside the ServerLevel branch.
     */
    private boolean process(Level level, BlockPos pos, Player player) {
        ItemStack input = player.getMainHandItem();
        LapidaryRecipe recipe = LapidaryRecipe.find(level, input);
        if (recipe == null) {
            return false;
        }
        if (level instanceof ServerLevel serverLevel) {
            LootTable loot = null;
            // An unknown table id comes back as LootTable.EMPTY, which the check below rejects.
            // loot stays null only when the recipe names no table.
            if (recipe.lootTable().isPresent()) {
                loot = serverLevel.getServer().reloadableRegistries().getLootTable(recipe.lootTable().get());
            }

            AdvancementHolder advancement = null;

            if (recipe.advancement().isPresent()) {
                advancement = serverLevel.getServer().getAdvancements().get(recipe.advancement().get());
            }

            // Reads as loot == EMPTY || (advancement named && not found). Either case keeps the
            // input but still returns true, so the click is consumed without crafting.
            if (loot == LootTable.EMPTY || recipe.advancement().isPresent() && advancement == null) {
                ThermalShockReforged.LOGGER.warn(
                        "Lapidarian processing dependency unavailable; keeping input: input={}, table={}, advancement={}",
                        BuiltInRegistries.ITEM.getKey(input.getItem()),
                        recipe.lootTable(),
                        recipe.advancement());
                return true;
            }

            // Read before shrink, because shrinking the last item leaves an empty stack that no
            // longer names the input.
            Identifier inputId = BuiltInRegistries.ITEM.getKey(input.getItem());
            input.shrink(1);
            serverLevel.playSound(null, pos, SoundEvents.UI_STONECUTTER_TAKE_RESULT, SoundSource.BLOCKS, 1.0F, 2.0F);
            // For springling recipes, the recipe sound is held back until after the first loot
            // roll. Other recipes play it straight away.
            boolean springling = recipe.springlingChance() > 0.0F;
            if (!springling) {
                recipe.sound().play(serverLevel, pos, SoundSource.BLOCKS);
            }
            // The drop point is the centre of the workbench's top face.
            Vec3 center = new Vec3(pos.getX() + 0.5D, pos.getY() + 1.0D, pos.getZ() + 0.5D);
            if (loot != null) {
                spawnLoot(serverLevel, center, loot);
                if (springling) {
                    recipe.sound().play(serverLevel, pos, SoundSource.BLOCKS);
                }
                // Math.random is in [0, 1), so a chance of 0 never gives a second roll and 1
                // always does. For example, 0.25 gives a second full roll about one time in four.
                if (Math.random() < recipe.extraRollChance()) {
                    spawnLoot(serverLevel, center, loot);
                }
            } else {
                // Recipes without a loot table drop their fixed result
                ItemEntity drop = new ItemEntity(serverLevel, center.x(), center.y(), center.z(), recipe.result().get().create());
                // Precondition: a recipe without a loot table must carry a result, because get()
                // is called on it. The dropped item waits 10 ticks before it can be picked up.
                drop.setPickUpDelay(10);
                serverLevel.addFreshEntity(drop);
            }
            if (advancement != null && player instanceof ServerPlayer serverPlayer) {
                var progress = serverPlayer.getAdvancements().getOrStartProgress(advancement);
                // Awarding each remaining criterion completes the advancement at once, whatever
                // its requirements; advancements that are already done are skipped.
                if (!progress.isDone()) {
                    for (String criterion : progress.getRemainingCriteria()) {
                        serverPlayer.getAdvancements().award(advancement, criterion);
                    }
                }
            }
            // An independent random draw: 0.1 spawns a springling about one time in ten. It
            // appears in the block above the workbench, which is where BlockPos.containing(center)
            // lands, with a small upward nudge if the spawn succeeded.
            if (springling && Math.random() < recipe.springlingChance()) {
                SpringlingEntity spawned = EcosystemContent.SPRINGLING.get().spawn(serverLevel, BlockPos.containing(center), EntitySpawnReason.MOB_SUMMONED);
                if (spawned != null) {
                    spawned.setDeltaMovement(0.0D, 0.1D, 0.0D);
                }
            }
            ThermalShockReforged.LOGGER.debug("Lapidarian processing completed: player={}, position={}, input={}",
                    player.getUUID(), pos, inputId);
        }
        return true;
    }

    /**
     * Uses the CHEST parameter set and supplies only ORIGIN, so tables that need a player or a
     * tool get none. Each rolled stack becomes its own item entity at the centre point.
     */
    private static void spawnLoot(ServerLevel level, Vec3 center, LootTable loot) {
        LootParams lootParams = new LootParams.Builder(level)
                .withParameter(LootContextParams.ORIGIN, center)
                .create(LootContextParamSets.CHEST);

        for (ItemStack stack : loot.getRandomItems(lootParams)) {
            ItemEntity entity = new ItemEntity(level, center.x(), center.y(), center.z(), stack);
            entity.setDefaultPickUpDelay();
            level.addFreshEntity(entity);
        }
    }

    @Override
    protected net.minecraft.world.InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
                                                              BlockPos pos, Player player,
                                                              net.minecraft.world.InteractionHand hand,
                                                              BlockHitResult hit) {
        // When no recipe matches the held item, the game is told to retry the use as an empty-hand
        // interaction.
        return process(level, pos, player) ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected net.minecraft.world.InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                                                   Player player, BlockHitResult hit) {
        return process(level, pos, player) ? net.minecraft.world.InteractionResult.SUCCESS : net.minecraft.world.InteractionResult.PASS;
    }
}
