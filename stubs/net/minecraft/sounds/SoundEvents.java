// Stand-in for Minecraft's SoundEvents: the vanilla sound events the mod names, registered at class init.
package net.minecraft.sounds;

import java.util.EnumMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.animal.wolf.WolfSoundVariants;

// Ids are the field names in lower case with dots; nothing is played, so the exact vanilla id does not matter.
public final class SoundEvents {
    public static final SoundEvent EMPTY = register("intentionally_empty");
    public static final SoundEvent ALLAY_AMBIENT_WITHOUT_ITEM = register("allay.ambient.without.item");
    public static final SoundEvent ALLAY_DEATH = register("allay.death");
    public static final SoundEvent ALLAY_HURT = register("allay.hurt");
    public static final Holder.Reference<SoundEvent> AMBIENT_CAVE = registerForHolder("ambient.cave");
    public static final SoundEvent AMETHYST_BLOCK_BREAK = register("amethyst.block.break");
    public static final SoundEvent AMETHYST_BLOCK_PLACE = register("amethyst.block.place");
    public static final SoundEvent AMETHYST_BLOCK_RESONATE = register("amethyst.block.resonate");
    public static final SoundEvent AMETHYST_BLOCK_STEP = register("amethyst.block.step");
    public static final SoundEvent ANVIL_BREAK = register("anvil.break");
    public static final SoundEvent ANVIL_PLACE = register("anvil.place");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_DIAMOND = registerForHolder("armor.equip.diamond");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_IRON = registerForHolder("armor.equip.iron");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_LEATHER = registerForHolder("armor.equip.leather");
    public static final Holder.Reference<SoundEvent> ARMOR_EQUIP_NETHERITE = registerForHolder("armor.equip.netherite");
    public static final SoundEvent AXE_STRIP = register("axe.strip");
    public static final SoundEvent AXE_WAX_OFF = register("axe.wax.off");
    public static final SoundEvent BAMBOO_PLACE = register("bamboo.place");
    public static final SoundEvent BASALT_BREAK = register("basalt.break");
    public static final SoundEvent BASALT_FALL = register("basalt.fall");
    public static final SoundEvent BEACON_ACTIVATE = register("beacon.activate");
    public static final SoundEvent BEE_HURT = register("bee.hurt");
    public static final SoundEvent BEE_LOOP_AGGRESSIVE = register("bee.loop.aggressive");
    public static final SoundEvent BELL_BLOCK = register("bell.block");
    public static final SoundEvent BELL_RESONATE = register("bell.resonate");
    public static final SoundEvent BLAZE_AMBIENT = register("blaze.ambient");
    public static final SoundEvent BLAZE_DEATH = register("blaze.death");
    public static final SoundEvent BLAZE_HURT = register("blaze.hurt");
    public static final SoundEvent BLAZE_SHOOT = register("blaze.shoot");
    public static final SoundEvent BOOK_PAGE_TURN = register("book.page.turn");
    public static final SoundEvent BOTTLE_EMPTY = register("bottle.empty");
    public static final SoundEvent BUCKET_EMPTY_AXOLOTL = register("bucket.empty.axolotl");
    public static final SoundEvent BUCKET_EMPTY_LAVA = register("bucket.empty.lava");
    public static final SoundEvent BUCKET_FILL = register("bucket.fill");
    public static final SoundEvent BUCKET_FILL_POWDER_SNOW = register("bucket.fill.powder.snow");
    public static final SoundEvent BUNDLE_DROP_CONTENTS = register("bundle.drop.contents");
    public static final SoundEvent CALCITE_BREAK = register("calcite.break");
    public static final SoundEvent CHAIN_BREAK = register("chain.break");
    public static final SoundEvent CHAIN_PLACE = register("chain.place");
    public static final SoundEvent COD_AMBIENT = register("cod.ambient");
    public static final SoundEvent COD_DEATH = register("cod.death");
    public static final SoundEvent COD_FLOP = register("cod.flop");
    public static final SoundEvent COD_HURT = register("cod.hurt");
    public static final SoundEvent CONDUIT_ACTIVATE = register("conduit.activate");
    public static final SoundEvent CONDUIT_AMBIENT = register("conduit.ambient");
    public static final SoundEvent CONDUIT_AMBIENT_SHORT = register("conduit.ambient.short");
    public static final SoundEvent CONDUIT_DEACTIVATE = register("conduit.deactivate");
    public static final SoundEvent COPPER_STEP = register("copper.step");
    public static final SoundEvent CREEPER_PRIMED = register("creeper.primed");
    public static final Holder.Reference<SoundEvent> CROSSBOW_LOADING_START = registerForHolder("crossbow.loading.start");
    public static final Holder.Reference<SoundEvent> CROSSBOW_QUICK_CHARGE_1 = registerForHolder("crossbow.quick.charge.1");
    public static final SoundEvent CROSSBOW_SHOOT = register("crossbow.shoot");
    public static final SoundEvent DEEPSLATE_BREAK = register("deepslate.break");
    public static final SoundEvent DISPENSER_FAIL = register("dispenser.fail");
    public static final SoundEvent DRAGON_FIREBALL_EXPLODE = register("dragon.fireball.explode");
    public static final SoundEvent DRIPSTONE_BLOCK_STEP = register("dripstone.block.step");
    public static final SoundEvent ELDER_GUARDIAN_AMBIENT = register("elder.guardian.ambient");
    public static final SoundEvent ELDER_GUARDIAN_DEATH_LAND = register("elder.guardian.death.land");
    public static final SoundEvent ELDER_GUARDIAN_FLOP = register("elder.guardian.flop");
    public static final SoundEvent ELDER_GUARDIAN_HURT_LAND = register("elder.guardian.hurt.land");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = register("enchantment.table.use");
    public static final SoundEvent ENDERMAN_TELEPORT = register("enderman.teleport");
    public static final SoundEvent ENDER_DRAGON_DEATH = register("ender.dragon.death");
    public static final SoundEvent ENDER_EYE_DEATH = register("ender.eye.death");
    public static final SoundEvent END_PORTAL_FRAME_FILL = register("end.portal.frame.fill");
    public static final SoundEvent END_PORTAL_SPAWN = register("end.portal.spawn");
    public static final SoundEvent EVOKER_CAST_SPELL = register("evoker.cast.spell");
    public static final SoundEvent EVOKER_FANGS_ATTACK = register("evoker.fangs.attack");
    public static final SoundEvent EXPERIENCE_ORB_PICKUP = register("experience.orb.pickup");
    public static final SoundEvent FIREWORK_ROCKET_BLAST = register("firework.rocket.blast");
    public static final SoundEvent FIREWORK_ROCKET_BLAST_FAR = register("firework.rocket.blast.far");
    public static final SoundEvent FIREWORK_ROCKET_LAUNCH = register("firework.rocket.launch");
    public static final SoundEvent FIREWORK_ROCKET_TWINKLE = register("firework.rocket.twinkle");
    public static final SoundEvent FIRE_EXTINGUISH = register("fire.extinguish");
    public static final SoundEvent FLOWERING_AZALEA_PLACE = register("flowering.azalea.place");
    public static final SoundEvent GENERIC_BIG_FALL = register("generic.big.fall");
    public static final SoundEvent GENERIC_DEATH = register("generic.death");
    public static final Holder.Reference<SoundEvent> GENERIC_DRINK = registerForHolder("generic.drink");
    public static final Holder.Reference<SoundEvent> GENERIC_EAT = registerForHolder("generic.eat");
    public static final Holder.Reference<SoundEvent> GENERIC_EXPLODE = registerForHolder("generic.explode");
    public static final SoundEvent GENERIC_EXTINGUISH_FIRE = register("generic.extinguish.fire");
    public static final SoundEvent GENERIC_HURT = register("generic.hurt");
    public static final SoundEvent GENERIC_SPLASH = register("generic.splash");
    public static final SoundEvent GLASS_BREAK = register("glass.break");
    public static final SoundEvent GLOW_ITEM_FRAME_ADD_ITEM = register("glow.item.frame.add.item");
    public static final SoundEvent GRASS_BREAK = register("grass.break");
    public static final SoundEvent GRASS_PLACE = register("grass.place");
    public static final SoundEvent GRAVEL_BREAK = register("gravel.break");
    public static final SoundEvent GRAVEL_PLACE = register("gravel.place");
    public static final SoundEvent GRINDSTONE_USE = register("grindstone.use");
    public static final SoundEvent HONEY_BLOCK_BREAK = register("honey.block.break");
    public static final Holder.Reference<SoundEvent> HORSE_ARMOR = registerForHolder("horse.armor");
    public static final SoundEvent IRON_GOLEM_ATTACK = register("iron.golem.attack");
    public static final SoundEvent IRON_GOLEM_DAMAGE = register("iron.golem.damage");
    public static final SoundEvent IRON_GOLEM_DEATH = register("iron.golem.death");
    public static final SoundEvent IRON_GOLEM_HURT = register("iron.golem.hurt");
    public static final SoundEvent IRON_GOLEM_REPAIR = register("iron.golem.repair");
    public static final SoundEvent IRON_GOLEM_STEP = register("iron.golem.step");
    public static final Holder.Reference<SoundEvent> ITEM_BREAK = registerForHolder("item.break");
    public static final SoundEvent ITEM_PICKUP = register("item.pickup");
    public static final SoundEvent LAVA_EXTINGUISH = register("lava.extinguish");
    public static final SoundEvent LODESTONE_FALL = register("lodestone.fall");
    public static final SoundEvent LODESTONE_HIT = register("lodestone.hit");
    public static final SoundEvent LODESTONE_PLACE = register("lodestone.place");
    public static final SoundEvent LODESTONE_STEP = register("lodestone.step");
    public static final SoundEvent MINECART_RIDING = register("minecart.riding");
    public static final SoundEvent MOOSHROOM_MILK = register("mooshroom.milk");
    public static final SoundEvent NETHER_BRICKS_BREAK = register("nether.bricks.break");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BASS = registerForHolder("note.block.bass");
    public static final Holder.Reference<SoundEvent> NOTE_BLOCK_BELL = registerForHolder("note.block.bell");
    public static final SoundEvent PISTON_CONTRACT = register("piston.contract");
    public static final SoundEvent PISTON_EXTEND = register("piston.extend");
    public static final SoundEvent PLAYER_ATTACK_SWEEP = register("player.attack.sweep");
    public static final SoundEvent PLAYER_BREATH = register("player.breath");
    public static final SoundEvent PLAYER_BURP = register("player.burp");
    public static final SoundEvent PLAYER_HURT_FREEZE = register("player.hurt.freeze");
    public static final SoundEvent RABBIT_AMBIENT = register("rabbit.ambient");
    public static final SoundEvent RABBIT_DEATH = register("rabbit.death");
    public static final SoundEvent RABBIT_HURT = register("rabbit.hurt");
    public static final SoundEvent RABBIT_JUMP = register("rabbit.jump");
    public static final SoundEvent RAVAGER_STEP = register("ravager.step");
    public static final SoundEvent SCULK_CATALYST_BREAK = register("sculk.catalyst.break");
    public static final Holder.Reference<SoundEvent> SHIELD_BLOCK = registerForHolder("shield.block");
    public static final Holder.Reference<SoundEvent> SHIELD_BREAK = registerForHolder("shield.break");
    public static final SoundEvent SHULKER_BOX_OPEN = register("shulker.box.open");
    public static final SoundEvent SHULKER_SHOOT = register("shulker.shoot");
    public static final SoundEvent SHULKER_TELEPORT = register("shulker.teleport");
    public static final SoundEvent SILVERFISH_AMBIENT = register("silverfish.ambient");
    public static final SoundEvent SILVERFISH_DEATH = register("silverfish.death");
    public static final SoundEvent SILVERFISH_HURT = register("silverfish.hurt");
    public static final SoundEvent SKELETON_AMBIENT = register("skeleton.ambient");
    public static final SoundEvent SKELETON_DEATH = register("skeleton.death");
    public static final SoundEvent SKELETON_HURT = register("skeleton.hurt");
    public static final SoundEvent SKELETON_STEP = register("skeleton.step");
    public static final SoundEvent SLIME_BLOCK_PLACE = register("slime.block.place");
    public static final SoundEvent SLIME_DEATH = register("slime.death");
    public static final SoundEvent SLIME_HURT = register("slime.hurt");
    public static final SoundEvent SLIME_JUMP = register("slime.jump");
    public static final SoundEvent SLIME_JUMP_SMALL = register("slime.jump.small");
    public static final SoundEvent SLIME_SQUISH = register("slime.squish");
    public static final SoundEvent SNIFFER_EGG_CRACK = register("sniffer.egg.crack");
    public static final SoundEvent SNOW_GOLEM_SHEAR = register("snow.golem.shear");
    public static final SoundEvent SNOW_PLACE = register("snow.place");
    public static final SoundEvent SPIDER_AMBIENT = register("spider.ambient");
    public static final SoundEvent SPIDER_DEATH = register("spider.death");
    public static final SoundEvent SPIDER_HURT = register("spider.hurt");
    public static final SoundEvent SPIDER_STEP = register("spider.step");
    public static final SoundEvent SPLASH_POTION_BREAK = register("splash.potion.break");
    public static final SoundEvent SPLASH_POTION_THROW = register("splash.potion.throw");
    public static final SoundEvent STEM_PLACE = register("stem.place");
    public static final SoundEvent STEM_STEP = register("stem.step");
    public static final SoundEvent STONE_BUTTON_CLICK_OFF = register("stone.button.click.off");
    public static final SoundEvent STONE_BUTTON_CLICK_ON = register("stone.button.click.on");
    public static final SoundEvent STRAY_AMBIENT = register("stray.ambient");
    public static final SoundEvent STRAY_DEATH = register("stray.death");
    public static final SoundEvent STRAY_HURT = register("stray.hurt");
    public static final SoundEvent STRAY_STEP = register("stray.step");
    public static final SoundEvent STRIDER_AMBIENT = register("strider.ambient");
    public static final SoundEvent STRIDER_DEATH = register("strider.death");
    public static final SoundEvent STRIDER_HAPPY = register("strider.happy");
    public static final SoundEvent STRIDER_HURT = register("strider.hurt");
    public static final SoundEvent STRIDER_STEP = register("strider.step");
    public static final SoundEvent TNT_PRIMED = register("tnt.primed");
    public static final Holder.Reference<SoundEvent> TRIDENT_THROW = registerForHolder("trident.throw");
    public static final SoundEvent TURTLE_EGG_CRACK = register("turtle.egg.crack");
    public static final SoundEvent UI_BUTTON_CLICK = register("ui.button.click");
    public static final SoundEvent UI_CARTOGRAPHY_TABLE_TAKE_RESULT = register("ui.cartography.table.take.result");
    public static final SoundEvent UI_STONECUTTER_TAKE_RESULT = register("ui.stonecutter.take.result");
    public static final SoundEvent VEX_AMBIENT = register("vex.ambient");
    public static final SoundEvent VEX_DEATH = register("vex.death");
    public static final SoundEvent VEX_HURT = register("vex.hurt");
    public static final SoundEvent WARDEN_DIG = register("warden.dig");
    public static final SoundEvent WARDEN_EMERGE = register("warden.emerge");
    public static final SoundEvent WARDEN_SONIC_BOOM = register("warden.sonic.boom");
    public static final SoundEvent WITHER_AMBIENT = register("wither.ambient");
    public static final SoundEvent WITHER_BREAK_BLOCK = register("wither.break.block");
    public static final SoundEvent WITHER_DEATH = register("wither.death");
    public static final SoundEvent WITHER_HURT = register("wither.hurt");
    public static final SoundEvent WITHER_SKELETON_AMBIENT = register("wither.skeleton.ambient");
    public static final SoundEvent WITHER_SKELETON_HURT = register("wither.skeleton.hurt");
    public static final SoundEvent WITHER_SPAWN = register("wither.spawn");
    public static final SoundEvent WOODEN_BUTTON_CLICK_ON = register("wooden.button.click.on");
    public static final SoundEvent WOODEN_DOOR_CLOSE = register("wooden.door.close");
    public static final SoundEvent WOODEN_DOOR_OPEN = register("wooden.door.open");
    public static final SoundEvent ZOMBIE_ATTACK_IRON_DOOR = register("zombie.attack.iron.door");
    public static final SoundEvent ZOMBIE_VILLAGER_CURE = register("zombie.villager.cure");

    public record WolfSoundSet(Holder<SoundEvent> ambientSound, Holder<SoundEvent> hurtSound, Holder<SoundEvent> deathSound) {}

    public record WolfSounds(WolfSoundSet adultSounds, WolfSoundSet babySounds) {}

    public static final Map<WolfSoundVariants.SoundSet, WolfSounds> WOLF_SOUNDS = wolfSounds();

    private SoundEvents() {}

    private static SoundEvent register(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Holder.Reference<SoundEvent> registerForHolder(String path) {
        Identifier id = Identifier.withDefaultNamespace(path);
        return Registry.registerForHolder(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static Map<WolfSoundVariants.SoundSet, WolfSounds> wolfSounds() {
        Map<WolfSoundVariants.SoundSet, WolfSounds> map = new EnumMap<>(WolfSoundVariants.SoundSet.class);
        for (WolfSoundVariants.SoundSet set : WolfSoundVariants.SoundSet.values()) {
            String base = "entity.wolf" + (set == WolfSoundVariants.SoundSet.CLASSIC ? "" : "_" + set.name().toLowerCase());
            map.put(set, new WolfSounds(soundSet(base), soundSet(base + ".baby")));
        }
        return map;
    }

    private static WolfSoundSet soundSet(String base) {
        return new WolfSoundSet(registerForHolder(base + ".ambient"), registerForHolder(base + ".hurt"), registerForHolder(base + ".death"));
    }
}
