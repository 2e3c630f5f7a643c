/*
 * A stationary NPC that never despawns and opens dialogue menus when a player clicks it. On the
 * server, mobInteract shows the intro page once per player, with the flag kept in LabPlayerState.
 * After that it picks a Qo page from the item in the player's main hand, or opens the lab main
 * menu if no item matches. A synced texture string defaults to "qo" and is saved and loaded under
 * "Texture". Only creative players or sources that bypass invulnerability can damage it, and it is
 * removed 20 ticks after death. Two controllers play an idle loop unless a triggered notice
 * animation is running.
 */
package com.hp.thermalshockreforged.entity.labmachinist;

import com.geckolib.animatable.GeoEntity;
import com.geckolib.animatable.instance.AnimatableInstanceCache;
import com.geckolib.animatable.manager.AnimatableManager;
import com.geckolib.animation.AnimationController;
import com.geckolib.animation.RawAnimation;
import com.geckolib.animation.object.PlayState;
import com.geckolib.util.GeckoLibUtil;
import com.hp.thermalshockreforged.compat.LegacyAnimationController;
import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.entity.qo.QoContent;
import com.hp.thermalshockreforged.entity.qo.QoMenu;
import com.hp.thermalshockreforged.entity.qo.QoPage;
import com.mojang.serialization.Codec;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.Vec3;

public final class LabMachinistEntity extends PathfinderMob implements GeoEntity {

    /**
     * A string synced to clients and read through texture(); it starts as "qo" in
     * defineSynchedData.
     */
    private static final EntityDataAccessor<String> TEXTURE = SynchedEntityData.defineId(LabMachinistEntity.class, EntityDataSerializers.STRING);

    private final AnimatableInstanceCache animations = GeckoLibUtil.createInstanceCache(this);

    public LabMachinistEntity(EntityType<? extends LabMachinistEntity> type, Level level) {
        super(type, level);
        // Gives no experience on death, and always shows its green translated name. Requiring
        // persistence, together with removeWhenFarAway returning false, keeps it from despawning.
        this.xpReward = 0;
        this.setCustomName(Component.translatable("entity.thermal_shock_reforged.lab_machinist").withStyle(ChatFormatting.GREEN));
        this.setCustomNameVisible(true);
        this.setPersistenceRequired();
    }

    /**
     * Movement speed and step height of 0 keep it in place, and knockback resistance of 1 makes it
     * immune to knockback. It has 75 health and 64 armor.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 75)
                .add(Attributes.ARMOR, 64)
                .add(Attributes.MOVEMENT_SPEED, 0)
                .add(Attributes.ATTACK_DAMAGE, 0)
                .add(Attributes.FOLLOW_RANGE, 16)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1)
                .add(Attributes.STEP_HEIGHT, 0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(TEXTURE, "qo");
    }

    public String texture() { return this.entityData.get(TEXTURE); }

    @Override
    public boolean removeWhenFarAway(double distanceSq) { return false; }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity passenger, EntityDimensions dimensions, float scale) {
        // Riders attach 2 blocks above three quarters of the body height. For example, a height of
        // 2.0 gives 2.0 * 0.75 + 2 = 3.5 above the entity's origin.
        return new Vec3(0, dimensions.height() * 0.75D + 2, 0);
    }

    @Override
    public boolean isInvulnerableTo(DamageSource source) {
        // Sources tagged to bypass invulnerability always get through. Otherwise damage only lands
        // when the causing entity is a creative-mode player, so mobs, the environment and survival
        // players cannot hurt it.
        if (source.is(DamageTypeTags.BYPASSES_INVULNERABILITY)) return false;
        return !(source.getEntity() instanceof Player player && player.isCreative());
    }

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The result of super is ignored. Off-hand clicks, client-side calls and a dead NPC all
        // return SUCCESS without opening anything, so each click is handled once, on the server,
        // with the main hand.
        super.mobInteract(player, hand);
        if (hand != InteractionHand.MAIN_HAND || !(player instanceof ServerPlayer serverPlayer) || !this.isAlive()) return InteractionResult.SUCCESS;

        if (!LabPlayerState.introduced(serverPlayer)) {
            // The intro flag is set only if the menu actually opened, so a failed open shows the
            // intro again on the next click.
            if (LabContent.open(serverPlayer, this, this.blockPosition(), LabPage.INTRO)) LabPlayerState.introduce(serverPlayer);
            return InteractionResult.SUCCESS;
        }

        ItemStack heldStack = serverPlayer.getMainHandItem();
        QoPage page = null;
        // The checks run in order and the first match wins. Stratus alloy maps to a page only
        // until uneasy_alliance_1 is completed; after that it falls through to the main menu.
        if (heldStack.is(MaterialContent.items().get("phobotite").get()))
            page = QoPage.PHOBOTITE;
        else if (heldStack.is(MaterialContent.items().get("cryonic_energy").get()))
            page = QoPage.CRYO_ENERGY;
        else if (heldStack.is(MaterialContent.items().get("neural_chip").get()))
            page = QoPage.NEURAL_CHIP;
        else if (heldStack.is(MaterialContent.items().get("cryonic_alloy").get()))
            page = QoPage.CRYO_ALLOY;
        else if (heldStack.is(MaterialContent.items().get("frigid_altar_key").get()))
            page = QoPage.ALTAR_KEY;
        else if (heldStack.is(MaterialContent.items().get("stellar_scrap").get()))
            page = QoPage.STELLAR_SCRAP;
        else if (heldStack.is(MaterialContent.items().get("stratus_alloy").get()) && !QoMenu.completed(serverPlayer, "uneasy_alliance_1"))
            page = QoPage.STRATUS_1;

        // With no matching held item the lab main menu opens; otherwise the chosen Qo page opens.
        // Both are anchored at the NPC's block position.
        if (page == null)
            LabContent.open(serverPlayer, this, this.blockPosition(), LabPage.MAIN);
        else
            QoContent.open(serverPlayer, this, this.blockPosition(), page);
        return InteractionResult.SUCCESS;
    }

    @Override
    protected void tickDeath() {
        // Adds one to deathTime each tick and removes the entity once it reaches 20, which is one
        // second at 20 ticks per second.
        if (++this.deathTime >= 20) this.remove(RemovalReason.KILLED);
    }

    @Override
    public void addAdditionalSaveData(ValueOutput output) {
        super.addAdditionalSaveData(output);
        output.putString("Texture", this.texture());
    }

    @Override
    public void readAdditionalSaveData(ValueInput input) {
        super.readAdditionalSaveData(input);
        // The key is checked first so that a save without Texture keeps the default "qo"; if a
        // Texture value is present but is not a string, it becomes the empty string.
        if (input.read("Texture", Codec.PASSTHROUGH).isPresent()) this.entityData.set(TEXTURE, input.getStringOr("Texture", ""));
        // Persistence is set again after loading, so a loaded NPC still never despawns.
        this.setPersistenceRequired();
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // This controller's predicate always returns STOP, so it plays nothing on its own and only
        // runs the notice animation when that animation is triggered by name.
        AnimationController<LabMachinistEntity> procedure = new LegacyAnimationController<>(this, "procedure", 4, state -> PlayState.STOP).triggerableAnim("notice", RawAnimation.begin().thenPlay("notice"));
        // While notice is playing, movement stops; otherwise it loops idle. Both controllers blend
        // over 4 ticks.
        controllers.add(new LegacyAnimationController<>(this, "movement", 4, state -> procedure.isPlayingTriggeredAnimation() ?
                PlayState.STOP :
                state.setAndContinue(RawAnimation.begin().thenLoop("idle"))));
        controllers.add(procedure);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() { return this.animations; }
}
