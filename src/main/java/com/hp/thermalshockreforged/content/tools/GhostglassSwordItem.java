/*
 * Sword whose swing, on the server, spawns a ghostglass bullet just below the wielder's eye line
 * and fires it along their look direction. A successful spawn plays a mod sound and, for players,
 * starts a 5-tick cooldown, and that same cooldown blocks the next shot until it ends. Every path
 * returns the parent's swing result unchanged, so firing never alters the swing itself. The
 * tooltip adds two translated lines after the parent's text.
 */
package com.hp.thermalshockreforged.content.tools;

import com.hp.thermalshockreforged.entity.projectile.GhostglassSwordBulletEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;

import java.util.function.Consumer;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.phys.Vec3;

/**
 * Sword that fires a ghostglass bullet on every swing.
 */
public final class GhostglassSwordItem extends SwordItem {

    /**
     * Instances a {@link GhostglassSwordItem}.
     */
    public GhostglassSwordItem(Tier tier, float attackDamageModifier, float attackSpeedModifier, Properties properties) {
        super(tier, attackDamageModifier, attackSpeedModifier, properties);
    }

    @Override
    public boolean onEntitySwing(ItemStack stack, LivingEntity entity, InteractionHand hand) {
        boolean result = super.onEntitySwing(stack, entity, hand);

        // Client swings return here, so only the server creates the entity; the pattern match also
        // supplies the ServerLevel that create, addFreshEntity and playSound need.
        if (!(entity.level() instanceof ServerLevel serverLevel)) {
            return result;
        }

        // Only players are rate-limited; any other living entity fires on each server-side swing.
        if (entity instanceof Player && ((Player) entity).getCooldowns().isOnCooldown(this.getDefaultInstance())) {
            return result;
        }

        // create may return null; then nothing is fired, no sound plays and no cooldown starts.
        GhostglassSwordBulletEntity bullet = ProjectileContent.GHOSTGLASS_SWORD_BULLET.get().create(serverLevel, EntitySpawnReason.MOB_SUMMONED);

        if (bullet == null) {
            return result;
        }

        // Setup bullet
        bullet.setOwner(entity);
        bullet.setBaseDamage(1.5);
        bullet.setSilent(true);
        // The bullet starts at the wielder's horizontal position, 0.1 below eye height, just under
        // the line of sight.
        bullet.setPos(entity.getX(), entity.getEyeY() - 0.1, entity.getZ());

        Vec3 direction = entity.getLookAngle();
        // Speed 1.0 with zero inaccuracy sends the bullet exactly along the look vector at one
        // block per tick.
        bullet.shoot(direction.x, direction.y, direction.z, 1.0f, 0.0f);

        // Spawn the bullet
        if (!serverLevel.addFreshEntity(bullet)) {
            // If the level rejects the entity, the sound and cooldown are skipped, so the next
            // swing can try again at once.
            return result;
        }

        // Play sound
        serverLevel.playSound(
                null, entity.blockPosition(),
                BuiltInRegistries.SOUND_EVENT.getValue(
                        Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ghostbullet")),
                SoundSource.NEUTRAL, 0.5f, 1.0f
        );

        // If player add cooldown
        if (entity instanceof Player) {
            ((Player) entity).getCooldowns().addCooldown(this.getDefaultInstance(), 5);
        }

        return result;
    }

    @Override
    public void appendHoverText(
            ItemStack itemStack,
            Item.TooltipContext tooltipContext,
            TooltipDisplay tooltipDisplay,
            Consumer<Component> adder,
            TooltipFlag tooltipFlag
    ) {
        super.appendHoverText(itemStack, tooltipContext, tooltipDisplay, adder, tooltipFlag);

        adder.accept(Component.translatable("item.thermal_shock_reforged.ghostglass_sword.description_0"));
        adder.accept(Component.translatable("item.thermal_shock_reforged.ghostglass_sword.description_1"));
    }
}
