/*
 * Placeable block that turns itself into an electric sphere entity as soon as the server places
 * it. If the sphere does not end up in the level, the block drops its own resources instead. It
 * also shows two translated tooltip lines and blocks all light.
 */
package com.hp.thermalshockreforged.entity.electricsphere;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.content.BlockTooltips;

import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.MapColor;

public final class ElectricSphereConstructorBlock extends Block implements BlockTooltips.Provider {

    /**
     * Hardness 1 makes it quick to mine, while a blast resistance of 99 makes it hard to destroy
     * with explosions.
     */
    public ElectricSphereConstructorBlock() {
        super(ModRegistration.block()
                .mapColor(MapColor.METAL)
                .sound(SoundType.BAMBOO)
                .strength(1, 99f));
    }

    /**
     * 15 is full light dampening, so no light passes through the block.
     */
    @Override
    public int getLightDampening(final BlockState state) {
        return 15;
    }

    @Override
    public void appendHoverText(
            final ItemStack stack,
            final Item.TooltipContext context,
            final TooltipDisplay display,
            final Consumer<Component> tooltipAdder,
            final TooltipFlag flag
    ) {
        // Both lines come from translation keys, so their text lives in the language files.
        tooltipAdder.accept(Component.translatable(
                "block.thermal_shock_reforged.electric_sphere_constructor.description_0"));
        tooltipAdder.accept(Component.translatable(
                "block.thermal_shock_reforged.electric_sphere_constructor.description_1"));
    }

    @Override
    protected void onPlace(
            final BlockState state,
            final Level level,
            final BlockPos pos,
            final BlockState oldState,
            final boolean moving
    ) {
        super.onPlace(state, level, pos, oldState, moving);
        // Skips the client, state changes that stay within this block, and the case where
        // something already replaced the block before this ran.
        if (!(level instanceof ServerLevel serverLevel)
                || oldState.is(this)
                || !level.getBlockState(pos).is(this)) {
            return;
        }
        // The block turns into a sphere; if the spawn fails the block drops itself instead.
        level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);

        // The sphere spawns at the block's position and counts only if the level returns this same
        // instance for its UUID.
        final var sphere = ElectricSphereContent.ELECTRIC_SPHERE.get().spawn(
                serverLevel,
                pos,
                EntitySpawnReason.MOB_SUMMONED
        );
        if (sphere != null && serverLevel.getEntity(sphere.getUUID()) == sphere) {
            // Random yaw in the range 0 to 360 so that spheres face different ways.
            sphere.setYRot(serverLevel.getRandom().nextFloat() * 360);
        } else {
            // On failure, any half-added sphere is discarded and the block's drops appear at pos,
            // because the block is already air.
            if (sphere != null) sphere.discard();
            Block.dropResources(state, serverLevel, pos);
        }
    }
}
