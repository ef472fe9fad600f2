// Stand-in for Minecraft's placed feature; the scan needs only its id.
package net.minecraft.world.level.levelgen.placement;

public class PlacedFeature {
}
