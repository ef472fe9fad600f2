/*
 * Checks, only by reading and logging, whether alltheores ore features are still present once the
 * server's registries are built. When the server is about to start, it first looks up a fixed list
 * of expected placed-feature keys in the placed-feature registry. It then walks every biome's
 * underground-ores step for any feature in the alltheores namespace. Both passes share one
 * registry access and only count and log; neither pass changes a registry or biome. Any exception
 * is caught and logged, so a failed scan does not stop server startup.
 */
package com.lanmevex;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.biome.BiomeGenerationSettings;
import net.minecraft.world.level.levelgen.GenerationStep;
import net.minecraft.world.level.levelgen.placement.PlacedFeature;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OreRemovalHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(OreRemovalHandler.class);
    /**
     * Each name is turned into a key of the form alltheores:ore_<name>_placed, so "tin" becomes
     * alltheores:ore_tin_placed; there are 17 names, so the first pass reports at most 17
     * features.
     */
    private static final List<String> ORE_NAMES = List.of(
        "aluminum", "cinnabar", "fluorite", "iridium",
        "lead", "nickel", "osmium", "peridot", "platinum",
        "ruby", "salt", "sapphire", "silver", "sulfur",
        "tin", "uranium", "zinc"
    );

    /**
     * This is an instance method, so it only fires because an instance of this class is registered
     * on the event bus.
     */
    @SubscribeEvent
    public void onServerAboutToStart(ServerAboutToStartEvent event) {
        LOGGER.info("===========================================");
        LOGGER.info("LanmeVex: Server starting, scanning for AllTheOres features...");
        LOGGER.info("===========================================");
        
        try {
            RegistryAccess.Frozen registryAccess = event.getServer().registryAccess();
            // registryOrThrow throws if the registry is absent, and the catch block at the end
            // logs that case.
            Registry<Biome> biomeRegistry = registryAccess.registryOrThrow(Registries.BIOME);
            Registry<PlacedFeature> placedFeatureRegistry = registryAccess.registryOrThrow(Registries.PLACED_FEATURE);
            
            int foundFeatures = 0;
            List<String> foundOres = new ArrayList<>();
            
            // Check for AllTheOres placed features
            for (String oreName : ORE_NAMES) {
                // Check placed features
                ResourceLocation oreLocation = ResourceLocation.fromNamespaceAndPath("alltheores", "ore_" + oreName + "_placed");
                ResourceKey<PlacedFeature> featureKey = ResourceKey.create(Registries.PLACED_FEATURE, oreLocation);

                
                // This is a key lookup only, so a feature that alltheores registers under a name
                // outside ORE_NAMES is not counted by this first pass.
                if (placedFeatureRegistry.containsKey(featureKey)) {
                    foundFeatures++;
                    foundOres.add(oreName);
                    LOGGER.debug("Found AllTheOres feature: {}", oreLocation);
                }
            }
            
            // foundFeatures always equals foundOres.size(), since both are updated together for
            // each matching key.
            if (foundFeatures > 0) {
                LOGGER.warn("===========================================");
                LOGGER.warn("FOUND {} AllTheOres ore features in registry!", foundFeatures);
                LOGGER.warn("Ores detected: {}", String.join(", ", foundOres));
                LOGGER.warn("===========================================");
                LOGGER.warn("These features should be BLOCKED by our biome modifiers.");
                LOGGER.warn("If you still see these ores generating, AllTheOres may be using");
                LOGGER.warn("code-based registration that bypasses our datapack overrides.");
                LOGGER.warn("===========================================");
            } else {
                LOGGER.info("===========================================");
                LOGGER.info("SUCCESS: No AllTheOres features found in registry!");
                LOGGER.info("Our biome modifier overrides are working correctly.");
                LOGGER.info("===========================================");
            }
            
            // Additional verification: Check every biome to ensure none has AllTheOres features
            int totalBiomes = 0;
            int biomesWithOres = 0;
            
            for (var biomeEntry : biomeRegistry.entrySet()) {
                totalBiomes++;
                Biome biome = biomeEntry.getValue();
                BiomeGenerationSettings generation = biome.getGenerationSettings();
                
                // Check for AllTheOres features in the ore generation step
                List<HolderSet<PlacedFeature>> features = generation.features();
                // features() is indexed by decoration step ordinal, and the size check keeps get()
                // from going out of bounds for a biome with fewer steps.
                if (!features.isEmpty() && features.size() > GenerationStep.Decoration.UNDERGROUND_ORES.ordinal()) {
                    HolderSet<PlacedFeature> oreFeatures = features.get(GenerationStep.Decoration.UNDERGROUND_ORES.ordinal());
                    
                    for (var featureHolder : oreFeatures) {
                        // Holders with no registry key, such as inline direct features, have no
                        // namespace to check and are skipped.
                        if (featureHolder.unwrapKey().isPresent()) {
                            ResourceKey<PlacedFeature> key = featureHolder.unwrapKey().get();
                            // This matches on namespace alone, so this pass also catches
                            // alltheores features that are missing from ORE_NAMES.
                            if (key.location().getNamespace().equals("alltheores")) {
                                biomesWithOres++;
                                LOGGER.warn("WARNING: Biome {} still contains AllTheOres feature: {}", 
                                           biomeEntry.getKey().location(), key.location());
                                // Stopping at the first match means biomesWithOres counts biomes
                                // rather than features; for example, a biome holding three
                                // alltheores ores adds 1.
                                break; // Only report once per biome
                            }
                        }
                    }
                }
            }
            
            // totalBiomes counts every registered biome, including those skipped by the size check
            // above.
            LOGGER.info("Scanned {} biomes total", totalBiomes);
            if (biomesWithOres > 0) {
                LOGGER.error("===========================================");
                LOGGER.error("PROBLEM: {} biomes still contain AllTheOres features!", biomesWithOres);
                LOGGER.error("This means AllTheOres is adding ores through code,");
                LOGGER.error("which our datapack cannot prevent.");
                LOGGER.error("===========================================");
            } else {
                LOGGER.info("===========================================");
                LOGGER.info("PERFECT: No biomes contain AllTheOres features!");
                LOGGER.info("Ore generation is successfully disabled.");
                LOGGER.info("===========================================");
            }
            
        } catch (Exception e) {
            // Catching Exception here means a lookup failure only produces this log entry and does
            // not abort the server start.
            LOGGER.error("===========================================");
            LOGGER.error("ERROR while scanning for AllTheOres features:", e);
            LOGGER.error("===========================================");
        }
    }
}
