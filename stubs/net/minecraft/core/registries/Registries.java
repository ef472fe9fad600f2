// Stand-in for Minecraft's registry keys.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;

public class Registries {
    /**
     * These registry keys carry a null parent, whereas Minecraft's registry keys sit under
     * minecraft:root.
     */
    public static final ResourceKey<Registry<Biome>> BIOME = new ResourceKey<>(null, ResourceLocation.parse("minecraft:worldgen/biome"));
    public static final ResourceKey<Registry<PlacedFeature>> PLACED_FEATURE =
        new ResourceKey<>(null, ResourceLocation.parse("minecraft:worldgen/placed_feature"));
}
