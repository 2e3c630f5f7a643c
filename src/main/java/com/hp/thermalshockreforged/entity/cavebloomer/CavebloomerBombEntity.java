/*
 * An arrow-based bomb that the cavebloomer fires as either a mortar or a poison projectile, chosen
 * by its registry path. configure scales direct-hit and impact damage from the owner's attack
 * damage and sets knockback and pierce level. An entity hit deals the arrow's base damage with
 * custom knockback and leaves no stuck arrow. The first block hit spawns a shock or poison impact
 * cloud above the block. The bomb is discarded once it is in the ground, and its caster, damage,
 * knockback and block flag persist across saves.
 */
package com.hp.thermalshockreforged.entity.cavebloomer;

import com.hp.thermalshockreforged.content.MaterialContent;
import com.hp.thermalshockreforged.mixin.ArrowPiercingAccess;
import com.mojang.serialization.Codec;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.ItemSupplier;
import net.minecraft.world.entity.projectile.arrow.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.EventHooks;

public final class CavebloomerBombEntity extends AbstractArrow implements ItemSupplier {
    private UUID caster;
    /**
     * An impactDamage of -1 means not configured, and onHitBlock then falls back to 6 for poison
     * and 10 for mortar.
     */
    private double impactDamage=-1,impactKnockback;
    /**
     * Lets only one block hit spawn a cloud; it is saved so a reload cannot spawn a second.
     */
    private boolean blockCommitted;

    public CavebloomerBombEntity(EntityType<? extends CavebloomerBombEntity> type,Level level){super(type,level);pickup=Pickup.DISALLOWED;}

    /**
     * Poison is decided by the type's registry path, not by a stored field.
     */
    private boolean poison(){return BuiltInRegistries.ENTITY_TYPE.getKey(getType()).getPath().equals("poison_bomb");}
    @Override public ItemStack getItem(){return getDefaultPickupItem();}
    @Override protected ItemStack getDefaultPickupItem(){return new ItemStack((ItemLike)MaterialContent.items()
            .get(poison()?"poison_projectile":"gore_projectile").get());}

    public void configure(LivingEntity owner,double projectile,double impact,double knockback,byte tolerance){
        caster=owner.getUUID();setOwner(owner);
        // Both damages are owner attack damage times a factor: attack 8 with a projectile factor
        // of 0.5 gives base damage 4.
        double base=owner.getAttributeValue(Attributes.ATTACK_DAMAGE),direct=base*projectile,finalDamage=base*impact;
        setBaseDamage(Double.isFinite(direct)?java.lang.Math.clamp(direct,0,Float.MAX_VALUE):0);
        impactDamage=Double.isFinite(finalDamage)?java.lang.Math.clamp(finalDamage,0,Float.MAX_VALUE):0;
        // Knockback is kept within 0..0.6, and NaN or infinite reads as 0.
        impactKnockback=Double.isFinite(knockback)?java.lang.Math.clamp(knockback,0,.6):0;
        ((ArrowPiercingAccess)(Object)this).thermalShockReforged$setPierceLevel(tolerance);setSilent(true);
    }
    @Override public void setOwner(Entity newOwner){super.setOwner(newOwner);pickup=Pickup.DISALLOWED;} // Setting an owner may allow pickup; keep it disallowed.
    /**
     * The caster is matched by UUID, so the bomb skips its caster even if only the stored UUID is
     * known.
     */
    @Override protected boolean canHitEntity(Entity target){return (caster==null||!caster.equals(target.getUUID()))&&super.canHitEntity(target);}
    /**
     * Undoes the arrow count the hit added, so bombs leave no stuck arrows on the target. A
     * piercing hit adds none.
     */
    @Override protected void doPostHurtEffects(LivingEntity target){super.doPostHurtEffects(target);if(getPierceLevel()<=0)target.setArrowCount(java.lang.Math.max(0,target.getArrowCount()-1));}
    @Override protected void doKnockback(LivingEntity target,DamageSource source){
        // The multiplier is 1 minus knockback resistance, kept within 0..1: a resistance of 0.4
        // with knockback 0.6 gives a horizontal push of 0.36 and a lift of 0.06.
        double multiplier=java.lang.Math.clamp(1-target.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE),0,1);
        Vec3 horizontal=getDeltaMovement().multiply(1,0,1).normalize().scale(impactKnockback*multiplier);
        // A bomb moving straight up or down has no horizontal direction, so nothing is pushed.
        if(horizontal.lengthSqr()>0) target.push(horizontal.x,.1*multiplier,horizontal.z);
    }

    @Override protected void onHitBlock(BlockHitResult hit){
        // The flag is set before super runs, so a second block hit returns at once.
        if(blockCommitted)return; blockCommitted=true;super.onHitBlock(hit);
        if(!(level() instanceof ServerLevel level))return;
        EntityType<CavebloomerImpactEntity> effect=poison()?CavebloomerContent.POISON_IMPACT.get():CavebloomerContent.SHOCK_IMPACT.get();
        CavebloomerImpactEntity cloud=effect.create(level,EntitySpawnReason.MOB_SUMMONED);if(cloud==null)return;
        // Centred on the block above the one that was hit.
        BlockPos p=hit.getBlockPos().above();cloud.snapTo(p.getX()+.5,p.getY(),p.getZ()+.5,level.getRandom().nextFloat()*360,0);
        // Uses the configured impact damage, or the 6/10 fallback when configure never ran.
        cloud.configureDamage(impactDamage<0?poison()?6:10:impactDamage);
        EventHooks.finalizeMobSpawn(cloud,level,level.getCurrentDifficultyAt(p),EntitySpawnReason.MOB_SUMMONED,null);
        // Clouds not yet initialized or whose spawn event was cancelled are discarded unspawned.
        if(!cloud.initialized()||cloud.isSpawnCancelled()){cloud.discard();return;}
        cloud.setYRot(level.getRandom().nextFloat()*360);if(!cloud.isRemoved())level.addFreshEntity(cloud);
    }

    @Override public void tick(){super.tick();level().addParticle(CavebloomerContent.RED_ORB.get(),getX(),getY(),getZ(),0,0,0);
        // A bomb lodged in the ground is removed, so none stay stuck in blocks.
        if(isInGround())discard();}

    @Override public void addAdditionalSaveData(ValueOutput output){
        // The caster key is written only when set; load reads a missing key as null.
        super.addAdditionalSaveData(output);if(caster!=null)output.putString("BombCaster",caster.toString());
        output.putDouble("BombImpactDamage",impactDamage);output.putDouble("BombKnockback",impactKnockback);
        output.putBoolean("BombBlockCommitted",blockCommitted);
    }

    @Override public void readAdditionalSaveData(ValueInput input){
        super.readAdditionalSaveData(input);caster=input.getString("BombCaster").map(UUID::fromString).orElse(null);
        // Tells an absent key from a saved 0, so an absent key loads as -1, the unconfigured
        // value.
        Optional<Double> saved=input.read("BombImpactDamage",Codec.PASSTHROUGH).isPresent()?
                Optional.of(input.getDoubleOr("BombImpactDamage",0.0)):Optional.empty();
        // Kept within -1..Float.MAX_VALUE so the unconfigured -1 survives; NaN or infinite reads
        // as 0.
        double damage=saved.orElse(-1.0);impactDamage=Double.isFinite(damage)?java.lang.Math.clamp(damage,-1,Float.MAX_VALUE):0;
        double knockback=input.getDoubleOr("BombKnockback",0.0);impactKnockback=Double.isFinite(knockback)?java.lang.Math.clamp(knockback,0,.6):0;
        blockCommitted=input.getBooleanOr("BombBlockCommitted",false);pickup=Pickup.DISALLOWED; // Bombs are never collectible, even after loading.
    }
}
