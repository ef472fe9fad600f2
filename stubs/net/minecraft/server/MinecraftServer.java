// Stand-in for the dedicated server's start; of biome modifiers only add_features, remove_features, any biome and mod_loaded.
package net.minecraft.server;

import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.Holder;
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
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

public record MinecraftServer(RegistryAccess.Frozen registryAccess) {
    /**
     * Mod ids come from a regex over neoforge.mods.toml rather than a TOML parser, so a
     * commented-out modId line still counts.
     */
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    /** Arguments: mod folders or jars, and data pack folders. */
    public static void main(String[] args) throws Exception {
        NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(start(args)));
    }

    public static MinecraftServer start(String... args) throws Exception {
        List<String> modIds = new ArrayList<>();
        Registry<PlacedFeature> features = new Registry<>();
        Registry<Biome> biomes = new Registry<>();
        List<JsonObject> modifiers = new ArrayList<>();
        for (String arg : args) {
            Path path = Path.of(arg);
            Path root = Files.isDirectory(path) ? path : FileSystems.newFileSystem(path).getPath("/");
            Path toml = root.resolve("META-INF/neoforge.mods.toml");
            boolean mod = Files.exists(toml);
            if (mod) {
                MOD_ID.matcher(Files.readString(toml)).results().forEach(modId -> modIds.add(modId.group(1)));
            }
            ClassLoader loader = mod ? new URLClassLoader(new URL[] {path.toUri().toURL()}, MinecraftServer.class.getClassLoader()) : null;
            try (Stream<Path> files = Files.walk(root)) {
                for (Path file : (Iterable<Path>) files::iterator) {
                    Path name = root.relativize(file);
                    if (mod && name.toString().endsWith(".class")) {
                        Class<?> type = Class.forName(name.toString().replace('/', '.').replace(".class", ""), false, loader);
                        if (type.isAnnotationPresent(Mod.class)) {
                            type.getConstructor(IEventBus.class).newInstance(BusBuilder.builder().build());
                        }
                    } else if (name.startsWith("data") && name.toString().endsWith(".json")) {
                        // data/<namespace>/<kind>/<path>.json
                        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(name.getName(1).toString(),
                            name.getFileName().toString().replace(".json", ""));
                        JsonObject json = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
                        switch (name.subpath(2, name.getNameCount() - 1).toString()) {
                            case "worldgen/placed_feature" -> features.put(ResourceKey.create(Registries.PLACED_FEATURE, id), new PlacedFeature());
                            case "worldgen/biome" -> biomes.put(ResourceKey.create(Registries.BIOME, id), new Biome(new BiomeGenerationSettings(
                                json.getAsJsonArray("features").asList().stream().map(step -> holders(step.getAsJsonArray()))
                                    .collect(Collectors.toCollection(ArrayList::new)))));
                            case "neoforge/biome_modifier" -> modifiers.add(json);
                            default -> { }
                        }
                    }
                }
            }
        }
        // "neoforge:add_features" sorts before "neoforge:remove_features": NeoForge adds before it removes
        modifiers.sort(Comparator.comparing(modifier -> modifier.get("type").getAsString()));
        for (JsonObject modifier : modifiers) {
            JsonArray conditions = modifier.getAsJsonArray("neoforge:conditions");
            // Each condition is read only as a mod id that must be loaded and its type is ignored,
            // unlike NeoForge, which dispatches on the condition type.
            if (conditions == null || conditions.asList().stream().allMatch(c -> modIds.contains(c.getAsJsonObject().get("modid").getAsString()))) {
                HolderSet<PlacedFeature> changed = holders(modifier.getAsJsonArray("features"));
                // The modifier's biomes field is never read, so every biome is changed.
                for (Biome biome : biomes.values()) {
                    List<HolderSet<PlacedFeature>> steps = biome.getGenerationSettings().features();
                    // A step field alone marks an add, and anything else is a remove; a
                    // remove_features steps list is not read, so removal covers every step,
                    // whereas NeoForge limits it to the listed steps.
                    if (modifier.has("step")) {
                        int step = GenerationStep.Decoration.valueOf(modifier.get("step").getAsString().toUpperCase()).ordinal();
                        while (steps.size() <= step) {
                            steps.add(new HolderSet<>());
                        }
                        steps.get(step).addAll(changed);
                    } else {
                        steps.forEach(step -> step.removeAll(changed));
                    }
                }
            }
        }
        return new MinecraftServer(new RegistryAccess.Frozen(Map.of(Registries.PLACED_FEATURE, features, Registries.BIOME, biomes)));
    }

    private static HolderSet<PlacedFeature> holders(JsonArray ids) {
        return ids.asList().stream().map(id -> new Holder<>(Optional.of(ResourceKey.create(Registries.PLACED_FEATURE,
            ResourceLocation.parse(id.getAsString()))))).collect(Collectors.toCollection(HolderSet::new));
    }
}
