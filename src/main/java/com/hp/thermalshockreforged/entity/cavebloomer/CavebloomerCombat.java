package com.hp.thermalshockreforged.entity.cavebloomer;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

public final class CavebloomerCombat {
    private CavebloomerCombat(){}

    // Damages the item the victim is blocking with, in the hand it is using.
    public static void damageBlockingItem(LivingEntity victim,int damage){
        if(!victim.isBlocking())return;
        EquipmentSlot slot=victim.getUsedItemHand()==InteractionHand.MAIN_HAND?
                EquipmentSlot.MAINHAND:EquipmentSlot.OFFHAND;
        victim.getUseItem().hurtAndBreak(damage,victim,slot);
    }

    // Sets the velocity scaled down by the victim's knockback resistance.
    public static void setResistedVelocity(Entity victim,Vec3 requested){
        // For example, resistance .4 keeps 60% of the velocity. Full resistance leaves the motion
        // untouched.
        double resistance=victim instanceof LivingEntity living?java.lang.Math.clamp(1-living.getAttributeValue(Attributes.KNOCKBACK_RESISTANCE),0,1):1;
        // hurtMarked makes the server send the new velocity to clients.
        if(resistance<=0)return;victim.setDeltaMovement(requested.scale(resistance));victim.hurtMarked=true;victim.hurtMarked=true;
    }
}
