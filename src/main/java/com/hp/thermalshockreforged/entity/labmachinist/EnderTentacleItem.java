/*
 * Makes a single-stack item that dashes the player toward the block they are looking at. In the
 * aqeron dimension it only plays a sound and passes. Elsewhere it casts a ray up to 64 blocks and
 * goes on only if the ray ends on a non-air block. It then sets a 90-tick cooldown, turns the
 * player to face a block up to 32 blocks ahead and launches them along their look direction. The
 * server adds portal particles and two sounds.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.hp.thermalshockreforged.ModRegistration;

import java.util.function.Consumer;

import net.minecraft.commands.arguments.EntityAnchorArgument;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class EnderTentacleItem extends Item {
    public EnderTentacleItem() { super(ModRegistration.item().stacksTo(1)); }

    @Override
    public void appendHoverText(final ItemStack stack, final TooltipContext context,
                                final TooltipDisplay display, final Consumer<Component> tooltip,
                                final TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        // Adds one translated description line below the default tooltip.
        tooltip.accept(Component.translatable("item.thermal_shock_reforged.ender_tentacle.description_0"));
    }

    @Override
    public InteractionResult use(final Level level, final Player player, final InteractionHand hand) {
        player.getItemInHand(hand);
        if (level.dimension().identifier().equals(LabContent.id("aqeron"))) {
            // Only the server plays the sound; both sides return PASS, so nothing else happens.
            if (!level.isClientSide())
                level.playSound(null, player.blockPosition(),
                        BuiltInRegistries.SOUND_EVENT.getValue(LabContent.id("flarealtshoot")),
                        SoundSource.PLAYERS, 0.5F, -3.0F);
            return InteractionResult.PASS;
        }

        final var eye = player.getEyePosition(); final var view = player.getViewVector(1.0F);
        // The ray checks block outlines and ignores fluids. A miss ends 64 blocks away, usually in
        // air, and an air block there gives PASS.
        final var hit = level.clip(new ClipContext(eye, eye.add(view.scale(64.0)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player));
        if (level.isEmptyBlock(hit.getBlockPos())) return InteractionResult.PASS;

        // The cooldown is set on both sides before the dash: 90 ticks is 4.5 seconds at 20 ticks
        // per second.
        player.getCooldowns().addCooldown(getDefaultInstance(), 90);
        // A second, shorter ray picks where to face. If the first hit lies beyond 32 blocks, this
        // ray misses and the player faces the point 32 blocks ahead.
        final var target = level.clip(new ClipContext(eye, eye.add(view.scale(32.0)),
                ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)).getBlockPos();
        // Integer block coordinates are used, so the player aims at the block's minimum corner,
        // not its centre.
        player.lookAt(EntityAnchorArgument.Anchor.EYES,
                new Vec3(target.getX(), target.getY(), target.getZ()));
        // The look vector is read after lookAt, so the launch follows the new facing at 5 blocks
        // per tick.
        player.setDeltaMovement(player.getLookAngle().scale(5.0));
        if (level instanceof final ServerLevel serverLevel) {
            // Marking the player sends the new velocity to their client, so the dash takes effect
            // there.
            player.hurtMarked = true;
            serverLevel.sendParticles(ParticleTypes.PORTAL, player.getX(), player.getY(),
                    player.getZ(), 20, 1.0, 1.5, 1.0, 0.2);
            // A third ray from the new eye position finds where the second burst of particles
            // appears.
            final var destination = level.clip(new ClipContext(player.getEyePosition(),
                    player.getEyePosition().add(player.getViewVector(1.0F).scale(64.0)),
                    ClipContext.Block.OUTLINE, ClipContext.Fluid.NONE, player)).getBlockPos();
            serverLevel.sendParticles(ParticleTypes.PORTAL, destination.getX(),
                    destination.getY(), destination.getZ(), 20, 1.0, 1.5, 1.0, 0.2);
            // Both sounds are played at the player's starting block with no excluded player, so
            // every nearby player hears them.
            serverLevel.playSound(null, player.blockPosition(), SoundEvents.ENDERMAN_TELEPORT,
                    SoundSource.PLAYERS, 1.0F, 1.0F);
            serverLevel.playSound(null, player.blockPosition(),
                    BuiltInRegistries.SOUND_EVENT.getValue(LabContent.id("magnet_bow_25")),
                    SoundSource.PLAYERS, 1.0F, 3.0F);
        }
        return InteractionResult.SUCCESS;
    }
}
