/*
 * A passive named mob that wanders, looks at players, follows players holding adamantine spice
 * blocks and opens the main whisper menu when right-clicked with the main hand. On each server
 * tick it stops walking while any player is within 3 blocks, using a speed modifier it adds and
 * removes. It ignores several environmental damage kinds outright. Other positive damage that
 * reaches the incoming-damage listener in WhisperContent makes it vanish in particles instead of
 * losing health.
 */
package com.hp.thermalshockreforged.entity.whisper;

import com.hp.thermalshockreforged.content.terrain.TerrainContent;
import com.hp.thermalshockreforged.entity.base.AnimatedPathfinderEntity;
import com.hp.thermalshockreforged.entity.projectile.ProjectileContent;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.RandomStrollGoal;
import net.minecraft.world.entity.ai.goal.TemptGoal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.Ingredient;

public final class WhisperEntity extends AnimatedPathfinderEntity {
    /**
     * Fixed id for the speed modifier, so baseTick can test, add and remove the same one.
     */
    private static final Identifier NEARBY_LOCK = WhisperContent.id("whisper_nearby_lock");

    public WhisperEntity(EntityType<? extends WhisperEntity> type, net.minecraft.world.level.Level level) {
        super(type, level, "whisper26", 0);
        // Every new instance gets a green translated name that stays visible.
        setCustomName(Component.translatable("entity.thermal_shock_reforged.whisper").withStyle(ChatFormatting.GREEN));
        setCustomNameVisible(true);
    }

    /**
     * Consumed by WhisperContent.attributes; TEMPT_RANGE is added because TemptGoal reads it and
     * createMobAttributes lacks it.
     */
    public static AttributeSupplier.Builder attributes() {
        return Mob.createMobAttributes()
                .add(Attributes.TEMPT_RANGE, 10)
                .add(Attributes.MAX_HEALTH, 20)
                .add(Attributes.ARMOR, 0)
                .add(Attributes.ATTACK_DAMAGE, 0)
                .add(Attributes.MOVEMENT_SPEED, 0.2)
                .add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.STEP_HEIGHT, 0.6);
    }

    @Override
    protected void registerGoals() {
        // Lower numbers win when goals compete for the same control flags, so FloatGoal at 5 is
        // the lowest priority here.
        goalSelector.addGoal(1, new LookAtPlayerGoal(this, Player.class, 6));
        goalSelector.addGoal(2, new RandomStrollGoal(this, 1));
        // The final false means the whisper is not scared off by the tempting player moving
        // quickly.
        goalSelector.addGoal(3, new TemptGoal(this, 1, Ingredient.of(TerrainContent.ADAMANTINE_SPICE_BLOCK.get()), false));
        goalSelector.addGoal(4, new RandomLookAroundGoal(this));
        goalSelector.addGoal(5, new FloatGoal(this));
    }

    @Override
    protected List<String> procedureAnimations() {
        return List.of("idle", "walk", "idle2");
    }

    @Override
    protected String movementAnimation(boolean moving) {
        // Moving always plays walk; standing still plays idle2 while sneaking, otherwise idle.
        return moving ? "walk" : isShiftKeyDown() ? "idle2" : "idle";
    }

    @Override
    public void baseTick() {
        super.baseTick();
        if (!level().isClientSide()) {
            // Stops the whisper from walking while a player stands within 3 blocks.
            AttributeInstance speed = getAttribute(Attributes.MOVEMENT_SPEED);
            // Multiplying the total by (1 + -1) gives 0, e.g. 0.2 becomes 0. hasModifier guards
            // against adding the same id twice, which the attribute instance rejects. Removing an
            // absent modifier each tick is harmless.
            if (isAlive() && level().getNearestPlayer(this, 3) != null) {
                if (!speed.hasModifier(NEARBY_LOCK)) {
                    speed.addTransientModifier(new AttributeModifier(NEARBY_LOCK, -1, AttributeModifier.Operation.ADD_MULTIPLIED_TOTAL));
                }
            } else speed.removeModifier(NEARBY_LOCK);
        }
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        // Non-finite or non-positive amounts are rejected before any type checks.
        if (!Float.isFinite(amount) || amount <= 0) return false;
        // Immune to standing in fire, thrown potions, lingering clouds, falls, cactus, drowning
        // and lightning; returning false reports that no damage was taken.
        if (source.is(DamageTypes.IN_FIRE) || source.getDirectEntity() instanceof net.minecraft.world.entity.projectile.throwableitemprojectile.AbstractThrownPotion || source.getDirectEntity() instanceof net.minecraft.world.entity.AreaEffectCloud || source.is(DamageTypes.FALL) || source.is(DamageTypes.CACTUS) || source.is(DamageTypes.DROWN) || source.is(DamageTypes.LIGHTNING_BOLT)) return false;
        return super.hurtServer(level, source, amount);
    }

    public boolean vanish() {
        // Only a living, server-side instance vanishes; false tells the damage listener to leave
        // the event uncancelled.
        if (!isAlive() || isRemoved() || !(level() instanceof ServerLevel server)) return false;
        // 30 green and 15 smoke particles, spread 0.6 horizontally and 1.5 vertically to cover the
        // 3.5-block-tall hitbox.
        server.sendParticles(ProjectileContent.GREEN_PARTICLE.get(), getX(), getY(), getZ(), 30, 0.6, 1.5, 0.6, 0.2);
        server.sendParticles(ParticleTypes.LARGE_SMOKE, getX(), getY(), getZ(), 15, 0.6, 1.5, 0.6, 0.2);
        discard();
        return true;
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        InteractionResult result = super.mobInteract(player, hand);
        // Base interactions that consume the click take precedence, and off-hand calls are ignored
        // so one click opens the menu once.
        if (result.consumesAction() || !isAlive() || hand != InteractionHand.MAIN_HAND) return result;
        // SUCCESS is returned on both sides, but only the server side opens the menu.
        if (player instanceof ServerPlayer server) WhisperContent.open(server, this, WhisperPage.MAIN);
        return InteractionResult.SUCCESS;
    }

    protected SoundEvent getAmbientSound() {
        return SoundEvents.ALLAY_AMBIENT_WITHOUT_ITEM;
    }

    protected SoundEvent getHurtSound(DamageSource source) {
        return SoundEvents.ALLAY_HURT;
    }

    protected SoundEvent getDeathSound() {
        return SoundEvents.ALLAY_DEATH;
    }

    protected void playStepSound(BlockPos pos, net.minecraft.world.level.block.state.BlockState state) {
        // Fixed quiet amethyst step at volume 0.15 and pitch 1, whatever block is underfoot.
        playSound(SoundEvents.AMETHYST_BLOCK_STEP, 0.15f, 1);
    }
}
