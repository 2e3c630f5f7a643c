/*
 * Lets a player photograph the nearest living entity within five blocks of their view, on the
 * server only. A block raycast and an entity search share the same five-block segment, and the
 * entity only counts if it is no farther than the block hit. With no subject the shutter sound
 * plays; otherwise the subject's entity type id is passed to CameraCatalog.describe. The flash
 * variant also adds a tooltip line and, on a hit, a success sound and one photo particle. A
 * 60-tick cooldown starts on every server use, whether or not anything is caught.
 */
package com.hp.thermalshockreforged.content.camera;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public final class CameraItem extends Item {
    /**
     * When true, adds the extra tooltip line, and a successful shot also plays the success sound
     * and spawns the particle; when false, a successful shot is silent but is still described.
     */
    private final boolean flash;

    public CameraItem(boolean flash) {
        // One per stack, so each camera in an inventory is a separate stack.
        super(ModRegistration.item().stacksTo(1).rarity(Rarity.UNCOMMON));
        this.flash = flash;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> tooltip, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, tooltip, flag);
        if (flash) {
            tooltip.accept(Component.translatable("item.thermal_shock_reforged.e_xpolar_camera.description_0"));
        }
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        player.getItemInHand(hand);
        // Checked on both sides before the server branch, so a camera on cooldown returns FAIL
        // without raycasting; the cooldown is looked up through the item's default stack rather
        // than the held one.
        if (player.getCooldowns().isOnCooldown(getDefaultInstance())) {
            return InteractionResult.FAIL;
        }
        if (level instanceof ServerLevel server && player instanceof ServerPlayer photographer) {
            // Set before the raycast, so misses also cost the full 60 ticks (3 seconds at 20 ticks
            // per second).
            player.getCooldowns().addCooldown(getDefaultInstance(), 60);
            Vec3 eye = player.getEyePosition(1F);
            Vec3 view = player.getViewVector(1F);
            // The shared end point of both searches: the eye position plus five blocks along the
            // look direction.
            Vec3 end = eye.add(view.scale(5D));
            // Uses block outlines and ignores fluids, so water and lava never block the shot.
            BlockHitResult blockHit = server.clip(new ClipContext(eye, end, ClipContext.Block.OUTLINE,
                ClipContext.Fluid.NONE, player));
            // Candidates come from the player's box swept five blocks forward and grown by one
            // block; the filter drops the player and unpickable entities, and each candidate's
            // hitbox is grown by 0.3 for the hit test.
            EntityHitResult hit = ProjectileUtil.getEntityHitResult(server, player, eye, end,
                player.getBoundingBox().expandTowards(view.scale(5D)).inflate(1D),
                entity -> entity instanceof LivingEntity target && target.isPickable() && entity != player,
                0.3F);
            // The entity only counts when no block sits in front of it
            LivingEntity target = hit != null && hit.getEntity() instanceof LivingEntity living
                && (blockHit.getType() == HitResult.Type.MISS
                    || hit.getLocation().distanceToSqr(eye) <= blockHit.getLocation().distanceToSqr(eye))
                ? living : null;
            // On a miss this is the block position of the block hit result and is only used in the
            // debug log.
            BlockPos focus = target != null ? target.blockPosition() : blockHit.getBlockPos();
            // Holds zero or one entity; the list form lets the loop and the logged size cover both
            // cases.
            List<LivingEntity> subjects = target == null ? List.of() : List.of(target);
            if (subjects.isEmpty()) {
                sound(server, player.blockPosition(), "camera_shutters");
            } else {
                if (flash) {
                    sound(server, player.blockPosition(), "camera_success");
                    // The particle goes to the integer block coordinates of the subject's
                    // position, so it sits at the block's corner; its spread and speed are
                    // effectively zero.
                    server.sendParticles(CameraContent.CAM_PHOTO.get(), focus.getX(), focus.getY(), focus.getZ(), 1,
                        0.0001D, 0.0001D, 0.0001D, 0D);
                }
                // A set, so repeated entity types are reported once.
                Set<Identifier> present = new HashSet<>();
                for (LivingEntity subject : subjects) {
                    present.add(BuiltInRegistries.ENTITY_TYPE.getKey(subject.getType()));
                }
                CameraCatalog.describe(photographer, present);
            }
            ThermalShockReforged.LOGGER.debug("Camera used: player={}, focus={}, target={}, subjects={}, flash={}",
                player.getUUID(), focus, target == null ? "none" : BuiltInRegistries.ENTITY_TYPE.getKey(target.getType()),
                subjects.size(), flash);
        }
        // SUCCESS is returned on the client and on the server whenever the cooldown was clear,
        // including shots that caught nothing.
        return InteractionResult.SUCCESS;
    }

    /**
     * Plays a sound from this mod's namespace by path; passing null as the player makes the user
     * hear it along with everyone nearby.
     */
    private static void sound(ServerLevel level, BlockPos pos, String sound) {
        level.playSound(null, pos, BuiltInRegistries.SOUND_EVENT.getValue(Identifier.fromNamespaceAndPath("thermal_shock_reforged", sound)),
            SoundSource.NEUTRAL, 1F, 1F);
    }
}
