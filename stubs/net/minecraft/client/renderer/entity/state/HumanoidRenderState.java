// Stand-in for Minecraft's HumanoidRenderState: arm swing and crouch data of a humanoid.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends LivingEntityRenderState {
    public float attackTime;
    public float speedValue = 1.0F;
    public boolean isCrouching;
    public boolean isFallFlying;
    public boolean isUsingItem;
}
