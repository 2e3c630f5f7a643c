package com.hp.thermalshockreforged.combat;

import com.hp.thermalshockreforged.content.atlas.AtlasArrivalVisuals;
import com.hp.thermalshockreforged.content.status.InfectionStatus;
import com.hp.thermalshockreforged.content.status.ParryingStatus;
import com.hp.thermalshockreforged.content.status.StatusCuring;
import com.hp.thermalshockreforged.world.sanctum.PylonBuildingLock;

import net.minecraft.core.component.DataComponents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

/**
 * What the mod's mixins do inside the game's methods, with the same calls and arguments. The
 * stand-in does not apply mixins, so tests run these where the game would run the injected code.
 */
public final class MixinHooks
{
    private MixinHooks()
    {
    }

    /**
     * The head of hurtServer (LivingEntityStatusMixin for mobs, PlayerInfectionStatusMixin for
     * players): the infection hook, then AttackAttemptEvent. Returns false when it was cancelled.
     */
    public static boolean attempt(final LivingEntity victim, final DamageSource source, final float amount)
    {
        InfectionStatus.onAttack(victim, source);
        return allowed(victim, source, amount);
    }

    /**
     * AttackAttemptEvent alone; false when it was cancelled.
     */
    private static boolean allowed(final LivingEntity victim, final DamageSource source, final float amount)
    {
        return !NeoForge.EVENT_BUS.post(new AttackAttemptEvent(victim, source, amount)).isCanceled();
    }

    /**
     * While open, every hit first posts AttackAttemptEvent (without the infection hook) and is
     * refused when it is cancelled, so hits the game makes on its own meet the head of hurtServer
     * too.
     */
    public static AttackHooks attackHooks()
    {
        final AttackHooks hooks = new AttackHooks();
        NeoForge.EVENT_BUS.register(hooks);
        return hooks;
    }

    public static final class AttackHooks implements AutoCloseable
    {
        @SubscribeEvent(priority = EventPriority.HIGHEST)
        public void head(final LivingIncomingDamageEvent event)
        {
            if (!allowed(event.getEntity(), event.getSource(), event.getAmount()))
            {
                event.setCanceled(true);
            }
        }

        @Override
        public void close()
        {
            NeoForge.EVENT_BUS.unregister(this);
        }
    }

    /**
     * hurtServer with its head injection: a cancelled attempt returns false before the body runs.
     */
    public static boolean hurt(final LivingEntity victim, final DamageSource source, final float amount)
    {
        return attempt(victim, source, amount) && victim.hurtServer((ServerLevel) victim.level(), source, amount);
    }

    /**
     * The injection just before the first armour absorption in actuallyHurt: parry, then
     * PreArmorDamageEvent with the damage before armour.
     */
    public static void beforeArmor(final LivingEntity victim, final DamageSource source, final float amount)
    {
        ParryingStatus.beforeArmor(victim);
        NeoForge.EVENT_BUS.post(new PreArmorDamageEvent(victim, source, amount));
    }

    /**
     * The tail of tickEffects (LivingEntityStatusMixin): arrival visuals, then the pylon building
     * lock counts down.
     */
    public static void tickEffects(final LivingEntity entity)
    {
        AtlasArrivalVisuals.tick(entity);
        PylonBuildingLock.tick(entity);
    }

    /**
     * ClearStatusEffectsConsumeMixin and RemoveStatusEffectsConsumeMixin: what drinking milk, using
     * a totem (an item with death protection) or drinking honey returns. vanilla is what the
     * game's own apply returned (the honey mixin runs after it).
     */
    public static boolean consume(final ItemStack stack, final LivingEntity user, final boolean vanilla)
    {
        if (stack.is(Items.MILK_BUCKET))
        {
            return StatusCuring.cure(user, StatusCuring.Source.MILK);
        }
        if (stack.has(DataComponents.DEATH_PROTECTION))
        {
            return StatusCuring.cure(user, StatusCuring.Source.TOTEM);
        }
        if (stack.is(Items.HONEY_BOTTLE) && StatusCuring.cure(user, StatusCuring.Source.HONEY))
        {
            return true;
        }
        return vanilla;
    }
}
