/*
 * Starts a pylon core activation, or only plays a sound, depending on what the core is set on top
 * of. onPlace handles every placement except one onto an altar, which setPlacedBy handles because
 * it knows the placer. Activation there uses the altar recipe's loot table when the placing player
 * has the altar unlocked. An activation token in the block entity's data suppresses the core's
 * drops.
 */
package com.hp.thermalshockreforged.content.decor.geo;

import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.config.WorldRulesConfig;
import com.hp.thermalshockreforged.content.recipe.AltarConversionRecipe;
import com.hp.thermalshockreforged.entity.sanctum.PylonCoreActivationEntity;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class PylonCoreBlock extends GeoDecorBlock {
    public static final String ACTIVATION_TOKEN = "PylonCoreActivation";

    public PylonCoreBlock() { super(GeoDecorKind.PYLON_CORE); }

    @Override protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean moved) {
        super.onPlace(state, level, pos, oldState, moved);
        // Ignores the client and state changes of a core that is already placed.
        if (oldState.is(this) || !(level instanceof ServerLevel serverLevel)) return;
        BlockState support = level.getBlockState(pos.below());
        // Placement on an altar is left to setPlacedBy, so a core set onto an altar without a
        // placer triggers nothing here.
        if (AltarConversionRecipe.find(level, this, support) != null) return;
        if (support.is(GeoDecorContent.block(GeoDecorKind.PYLON_RING)) || support.is(GeoDecorContent.block(GeoDecorKind.IMPERVIUM_PYLON_RING))) {
            level.playSound(null, pos, SoundEvents.CONDUIT_ACTIVATE, SoundSource.NEUTRAL, 1F, -1F);
        } else if (WorldRulesConfig.PYLON_CORES_EXPLODE.get()) {
            PylonCoreActivationEntity.begin(serverLevel, pos, null);
        }
    }

    @Override public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (!(level instanceof ServerLevel serverLevel)) return;
        AltarConversionRecipe recipe = AltarConversionRecipe.find(level, this, level.getBlockState(pos.below()));
        if (recipe == null) return;
        // A placer that is not a server player counts as locked.
        boolean unlocked = placer instanceof ServerPlayer player && AltarBlock.unlocked(player);
        ThermalShockReforged.LOGGER.debug("Pylon core placed on altar: position={}, placer={}, unlocked={}, loot={}", pos, placer, unlocked, recipe.lootTable().identifier());
        if (unlocked) PylonCoreActivationEntity.begin(serverLevel, pos, recipe.lootTable());
        else {
            // The locked notice goes to the placing player's overlay. The fallback activation
            // still needs the explode rule.
            if (placer instanceof ServerPlayer player) player.sendOverlayMessage(Component.translatable("message.thermal_shock_reforged.altar.locked"));
            if (WorldRulesConfig.PYLON_CORES_EXPLODE.get()) PylonCoreActivationEntity.begin(serverLevel, pos, null);
        }
    }

    /**
     * Marks positions next to the core as damaging for mob pathing.
     */
    public PathType getBlockPathType(BlockState state, BlockGetter level, BlockPos pos, Mob mob) { return PathType.DAMAGING_IN_NEIGHBOR; }
    @Override protected List<ItemStack> getDrops(BlockState state, LootParams.Builder params) {
        BlockEntity entity = params.getOptionalParameter(LootContextParams.BLOCK_ENTITY);
        // A core whose block entity holds a UUID under the activation token drops nothing. With no
        // block entity or no token, normal loot applies.
        return entity != null && entity.getPersistentData().read(ACTIVATION_TOKEN, UUIDUtil.CODEC).isPresent() ? List.of() : super.getDrops(state, params);
    }
}
