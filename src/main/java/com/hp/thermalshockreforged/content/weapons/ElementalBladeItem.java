/*
 * Defines two elemental melee weapons, the shock stick and the Knight's Edge, as one sword class
 * configured by its Kind tier. On a server hit, a target that carries the matching weakness tag
 * takes a separate bonus hit, with sounds, a particle and recoil on the attacker. After that, a
 * BladeImpactEntity is submitted for every shock stick hit, and for Knight's Edge hits while the
 * attacker has the charge effect. Using the Knight's Edge opens a short parry window whose length
 * depends on difficulty, behind a cooldown. Tooltips add a fixed number of translated description
 * lines for each kind.
 */
package com.hp.thermalshockreforged.content.weapons;

import com.hp.thermalshockreforged.ModRegistration;
import com.hp.thermalshockreforged.ThermalShockReforged;
import com.hp.thermalshockreforged.combat.ElementalCombat;
import com.hp.thermalshockreforged.content.ModDamageTypes;
import com.hp.thermalshockreforged.content.status.StatusContent;
import com.hp.thermalshockreforged.content.tools.SwordItem;
import com.hp.thermalshockreforged.content.tools.Tier;

import java.util.function.Consumer;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.Vec3;

public final class ElementalBladeItem extends SwordItem {
    /**
     * Each constant supplies the tier numbers in this order: durability, mining speed, attack
     * damage bonus and enchantability. For example, the Knight's Edge has 7500 uses and
     * enchantability 40.
     */
    public enum Kind implements Tier {
        SHOCK_STICK(1150, 10f, 3f, 6), KNIGHTS_EDGE(7500, 4f, 5f, 40);
        private final int uses; private final float speed, damage; private final int enchantment;
        Kind(int uses, float speed, float damage, int enchantment) { this.uses = uses; this.speed = speed; this.damage = damage; this.enchantment = enchantment; }
        @Override public int getUses() { return uses; }
        @Override public float getSpeed() { return speed; }
        @Override public float getAttackDamageBonus() { return damage; }
        @Override public int getEnchantmentValue() { return enchantment; }
        /**
         * The shock stick harvests like an iron tool, and the Knight's Edge like a diamond tool.
         */
        @Override public TagKey<Block> getIncorrectBlocksForDrops() { return this == SHOCK_STICK ? BlockTags.INCORRECT_FOR_IRON_TOOL : BlockTags.INCORRECT_FOR_DIAMOND_TOOL; }
        @Override public TagKey<Item> getRepairItems() { return Tier.repairTag(this == SHOCK_STICK ? "none" : "stratus_alloy"); }
    }

    private static final TagKey<EntityType<?>> FERRO_WEAK = TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "ferro_weak"));
    private static final TagKey<EntityType<?>> CLORO_WEAK = TagKey.create(Registries.ENTITY_TYPE, Identifier.fromNamespaceAndPath("thermal_shock_reforged", "cloro_weak"));

    private final Kind kind;

    public ElementalBladeItem(Kind kind) {
        super(kind, 3f, kind == Kind.SHOCK_STICK ? -2.0F : -2.6F, properties(kind));
        this.kind = kind;
    }

    private static Item.Properties properties(Kind kind) {
        var properties = ModRegistration.item();
        // Only the Knight's Edge item is fire resistant.
        return kind == Kind.KNIGHTS_EDGE ? properties.fireResistant() : properties;
    }

    @Override
    public void hurtEnemy(ItemStack stack, LivingEntity target, LivingEntity attacker) {
        super.hurtEnemy(stack, target, attacker);
        // Skips client calls and self-hits. The pattern match also supplies the ServerLevel that
        // the particles and the registry-based damage need.
        if (!(target.level() instanceof ServerLevel level) || target == attacker) return;
        boolean shock = kind == Kind.SHOCK_STICK;
        // The shock stick checks for the ferro_weak tag and the Knight's Edge for cloro_weak. A
        // match adds 7 or 9 damage of the iframe-bypass type, with no attacking entity, on top of
        // the normal sword hit.
        if (target.is(shock ? FERRO_WEAK : CLORO_WEAK)) {
            target.hurt(new DamageSource(level.registryAccess().lookupOrThrow(Registries.DAMAGE_TYPE).getOrThrow(ModDamageTypes.THERM_IFRAME_BYPASS)), shock ? 7f : 9f);
            level.playSound(null, target.blockPosition(), shock ? SoundEvents.ANVIL_PLACE : SoundEvents.GRASS_BREAK, SoundSource.NEUTRAL, .4f, shock ? 3f : 1f);
            level.playSound(null, target.blockPosition(), SoundEvents.ZOMBIE_ATTACK_IRON_DOOR, SoundSource.NEUTRAL, .5f, 1f);
            // The particle is placed at half the target's bounding-box height.
            level.sendParticles(shock ? WeaponContent.HIT_FERRO.get() : WeaponContent.HIT_CLORO.get(), target.getX(), target.getY() + target.getBbHeight() / 2, target.getZ(), 1, 0, 0, 0, 0);
            ElementalCombat.recoilDirectSource(attacker);
        }
        // This runs whether or not the weakness matched: always for the shock stick, and for the
        // Knight's Edge only while the attacker has the charge effect.
        if (shock || attacker.hasEffect(StatusContent.KNIGHTS_EDGE_CHARGE)) BladeImpactEntity.submit(level, target, attacker, shock);
    }

    @Override
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        InteractionResult result = super.use(level, player, hand);
        // The shock stick, or a Knight's Edge that is on cooldown, returns the parent result
        // unchanged. The cooldown is keyed by the default stack instead of the held one.
        if (kind != Kind.KNIGHTS_EDGE || player.getCooldowns().isOnCooldown(getDefaultInstance())) return result;
        // 100 ticks is five seconds at the normal 20 ticks per second.
        player.getCooldowns().addCooldown(getDefaultInstance(), 100);
        // Stops the player in place. On the server, setting hurtMarked below makes the zero
        // velocity get sent to the client.
        player.setDeltaMovement(Vec3.ZERO);
        if (level.isClientSide()) level.playLocalSound(player.getX(), player.getY(), player.getZ(), SoundEvents.PLAYER_ATTACK_SWEEP, SoundSource.PLAYERS, 1f, 3f, false);
        if (level instanceof ServerLevel server) {
            player.hurtMarked = true;
            server.sendParticles(ParticleTypes.FIREWORK, player.getX(), player.getY(), player.getZ(), 10, 1, 1, 1, 0);
            // The parry lasts 25 ticks on Easy, 18 on Normal and 12 on Hard. Peaceful falls
            // through to the default of 25.
            int duration = switch (level.getDifficulty()) {
                case EASY -> 25;
                case NORMAL -> 18;
                case HARD -> 12;
                default -> 25;
            };
            player.addEffect(new MobEffectInstance(StatusContent.PARRYING, duration, 0));
            ThermalShockReforged.LOGGER.debug("Knight's Edge parry window opened: player={}, hand={}, duration={}", player.getUUID(), hand, duration);
        }
        // Both sides report success once the parry has started, whatever the parent result was.
        return InteractionResult.SUCCESS;
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext context, TooltipDisplay display, Consumer<Component> consumer, TooltipFlag flag) {
        super.appendHoverText(stack, context, display, consumer, flag);
        String name = kind == Kind.SHOCK_STICK ? "shock_stick" : "knights_edge";
        // Keys run upward from description_0: three lines for the shock stick and two for the
        // Knight's Edge, so item.thermal_shock_reforged.knights_edge.description_1 is the last
        // Knight's Edge line.
        for (int i = 0, count = kind == Kind.SHOCK_STICK ? 3 : 2; i < count; i++) consumer.accept(Component.translatable("item.thermal_shock_reforged." + name + ".description_" + i));
    }
}
