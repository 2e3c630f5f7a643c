// Stand-in for GeckoLib's BoneSnapshot: the per-render rotation offset and scale of one bone.
package com.geckolib.animation.state;

import com.geckolib.cache.object.GeoBone;

/**
 * Only X, Y rotation and scale; GeckoLib's snapshot also has Z rotation, position.
 */
public class BoneSnapshot {
    private final GeoBone bone;
    private float rotX, rotY;
    private float scaleX = 1, scaleY = 1, scaleZ = 1;

    public BoneSnapshot(GeoBone bone) { this.bone = bone; }

    public GeoBone getBone() { return bone; }
    public void setRotX(float rotX) { this.rotX = rotX; }
    public void setRotY(float rotY) { this.rotY = rotY; }
    public float getRotX() { return rotX; }
    public float getRotY() { return rotY; }

    public void setScale(float x, float y, float z) {
        scaleX = x;
        scaleY = y;
        scaleZ = z;
    }

    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }
    public float getScaleZ() { return scaleZ; }
}
