// Stand-in for Minecraft's DamageTypes: keys of the vanilla damage types and their bootstrap into a registry.
package net.minecraft.world.damagesource;

import java.util.function.BiConsumer;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

/**
 * Holds only some of Minecraft's damage type keys; vanilla types such as freeze or starve have no
 * key here.
 */
public interface DamageTypes {
    ResourceKey<DamageType> IN_FIRE = create("in_fire");
    ResourceKey<DamageType> ON_FIRE = create("on_fire");
    ResourceKey<DamageType> LAVA = create("lava");
    ResourceKey<DamageType> LIGHTNING_BOLT = create("lightning_bolt");
    ResourceKey<DamageType> CACTUS = create("cactus");
    ResourceKey<DamageType> DROWN = create("drown");
    ResourceKey<DamageType> FALL = create("fall");
    ResourceKey<DamageType> STALAGMITE = create("stalagmite");
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = create("out_of_world");
    ResourceKey<DamageType> GENERIC = create("generic");
    ResourceKey<DamageType> MAGIC = create("magic");
    ResourceKey<DamageType> WITHER = create("wither");
    ResourceKey<DamageType> DRAGON_BREATH = create("dragon_breath");
    ResourceKey<DamageType> FALLING_ANVIL = create("falling_anvil");
    ResourceKey<DamageType> MOB_ATTACK = create("mob_attack");
    ResourceKey<DamageType> PLAYER_ATTACK = create("player_attack");
    ResourceKey<DamageType> ARROW = create("arrow");
    ResourceKey<DamageType> TRIDENT = create("trident");
    ResourceKey<DamageType> MOB_PROJECTILE = create("mob_projectile");
    ResourceKey<DamageType> UNATTRIBUTED_FIREBALL = create("unattributed_fireball");
    ResourceKey<DamageType> WITHER_SKULL = create("wither_skull");
    ResourceKey<DamageType> INDIRECT_MAGIC = create("indirect_magic");
    ResourceKey<DamageType> EXPLOSION = create("explosion");
    ResourceKey<DamageType> PLAYER_EXPLOSION = create("player_explosion");
    ResourceKey<DamageType> GENERIC_KILL = create("generic_kill");

    private static ResourceKey<DamageType> create(String name) {
        return ResourceKey.create(Registries.DAMAGE_TYPE, Identifier.withDefaultNamespace(name));
    }

    // Registers the vanilla damage types; whoever builds the damage type registry calls this before loading data.
    static void bootstrap(BiConsumer<ResourceKey<DamageType>, DamageType> register) {
        // Every entry gets the default scaling and "hurt" effects, while Minecraft's bootstrap
        // gives the fire and lava types burning effects, drowning its own effect, and both
        // explosion types scaling that always applies, so hurt sounds and difficulty scaling
        // differ.
        register.accept(IN_FIRE, new DamageType("inFire", 0.1F));
        register.accept(ON_FIRE, new DamageType("onFire", 0.0F));
        register.accept(LAVA, new DamageType("lava", 0.1F));
        register.accept(LIGHTNING_BOLT, new DamageType("lightningBolt", 0.1F));
        register.accept(CACTUS, new DamageType("cactus", 0.1F));
        register.accept(DROWN, new DamageType("drown", 0.0F));
        register.accept(FALL, new DamageType("fall", 0.0F));
        register.accept(STALAGMITE, new DamageType("stalagmite", 0.0F));
        register.accept(FELL_OUT_OF_WORLD, new DamageType("outOfWorld", 0.0F));
        register.accept(GENERIC, new DamageType("generic", 0.0F));
        register.accept(MAGIC, new DamageType("magic", 0.0F));
        register.accept(WITHER, new DamageType("wither", 0.0F));
        register.accept(DRAGON_BREATH, new DamageType("dragonBreath", 0.0F));
        register.accept(FALLING_ANVIL, new DamageType("anvil", 0.1F));
        register.accept(MOB_ATTACK, new DamageType("mob", 0.1F));
        register.accept(PLAYER_ATTACK, new DamageType("player", 0.1F));
        register.accept(ARROW, new DamageType("arrow", 0.1F));
        register.accept(TRIDENT, new DamageType("trident", 0.1F));
        register.accept(MOB_PROJECTILE, new DamageType("mob", 0.1F));
        register.accept(UNATTRIBUTED_FIREBALL, new DamageType("onFire", 0.1F));
        register.accept(WITHER_SKULL, new DamageType("witherSkull", 0.1F));
        register.accept(INDIRECT_MAGIC, new DamageType("indirectMagic", 0.0F));
        register.accept(EXPLOSION, new DamageType("explosion", 0.1F));
        register.accept(PLAYER_EXPLOSION, new DamageType("explosion.player", 0.1F));
        register.accept(GENERIC_KILL, new DamageType("genericKill", 0.0F));
    }
}
