// Stand-in for GeckoLib's GeoBone: a model bone's name and base rotation (radians).
package com.geckolib.cache.object;

public record GeoBone(String name, float baseRotX, float baseRotY) {}
