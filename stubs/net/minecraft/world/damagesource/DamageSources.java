// Stand-in for Minecraft's DamageSources: builds damage sources from the damage types of a registry access.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) { this.damageTypes = registryAccess.lookupOrThrow(Registries.DAMAGE_TYPE); }

    /**
     * Builds a new source on each call, while Minecraft's DamageSources builds the entity-free
     * ones such as inFire once and returns the same instance each time.
     */
    public DamageSource source(ResourceKey<DamageType> key) { return new DamageSource(damageTypes.getOrThrow(key)); }

    public DamageSource source(ResourceKey<DamageType> key, Entity entity) { return new DamageSource(damageTypes.getOrThrow(key), entity); }

    public DamageSource source(ResourceKey<DamageType> key, Entity direct, Entity causing) { return new DamageSource(damageTypes.getOrThrow(key), direct, causing); }

    public DamageSource inFire() { return source(DamageTypes.IN_FIRE); }

    public DamageSource onFire() { return source(DamageTypes.ON_FIRE); }

    public DamageSource lava() { return source(DamageTypes.LAVA); }

    public DamageSource lightningBolt() { return source(DamageTypes.LIGHTNING_BOLT); }

    public DamageSource cactus() { return source(DamageTypes.CACTUS); }

    public DamageSource drown() { return source(DamageTypes.DROWN); }

    public DamageSource fall() { return source(DamageTypes.FALL); }

    public DamageSource fellOutOfWorld() { return source(DamageTypes.FELL_OUT_OF_WORLD); }

    public DamageSource generic() { return source(DamageTypes.GENERIC); }

    public DamageSource genericKill() { return source(DamageTypes.GENERIC_KILL); }

    public DamageSource magic() { return source(DamageTypes.MAGIC); }

    public DamageSource wither() { return source(DamageTypes.WITHER); }

    public DamageSource mobAttack(LivingEntity mob) { return source(DamageTypes.MOB_ATTACK, mob); }

    public DamageSource playerAttack(Player player) { return source(DamageTypes.PLAYER_ATTACK, player); }

    public DamageSource arrow(Entity arrow, Entity owner) { return source(DamageTypes.ARROW, arrow, owner); }

    public DamageSource indirectMagic(Entity direct, Entity causing) { return source(DamageTypes.INDIRECT_MAGIC, direct, causing); }

    /**
     * Uses the player explosion type only when the causing entity is a player, while Minecraft
     * picks it whenever both entities are non-null.
     */
    public DamageSource explosion(Entity direct, Entity causing) { return source(causing instanceof Player ? DamageTypes.PLAYER_EXPLOSION : DamageTypes.EXPLOSION, direct, causing); }
}
