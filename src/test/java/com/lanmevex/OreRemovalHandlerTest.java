/*
 * Tests a ServerAboutToStartEvent handler. Each case builds a server from mod and data pack
 * folders, posts the event on NeoForge.EVENT_BUS, and checks that stderr holds the given lines.
 * The mod is constructed once from target/classes before the tests, so every post reaches the same
 * registered listeners.
 */
package com.lanmevex;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerAboutToStartEvent;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class OreRemovalHandlerTest {
    // NeoForge.EVENT_BUS is static: construct the mod once
    @BeforeAll
    static void constructMod() throws Exception {
        // The returned server is discarded: starting here only constructs the @Mod classes found
        // under target/classes.
        MinecraftServer.start("target/classes");
    }

    static void assertLogged(MinecraftServer server, String... lines) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The capture stream autoflushes, and stderr is restored in finally so that a throwing
        // handler does not leave System.err redirected.
        System.setErr(new PrintStream(log, true));
        try {
            NeoForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
        } finally {
            System.setErr(err);
        }
        for (String line : lines) {
            // Each expected line need only appear somewhere in the log as a substring, and the
            // whole log becomes the failure message.
            assertTrue(log.toString().contains(line), log.toString());
        }
    }

    @Test
    void biomeModifierBlocksAllTheOres() throws Exception {
        assertLogged(MinecraftServer.start("src/main/resources", "stubs/vanilla", "stubs/alltheores"),
            "FOUND 3 AllTheOres", "Ores detected: silver, tin, zinc", "Scanned 2 biomes", "PERFECT");
        assertLogged(MinecraftServer.start("src/main/resources", "stubs/vanilla"), "SUCCESS", "PERFECT");
    }

    @Test
    void biomePassCountsBiomesAndSkipsShortStepLists() throws Exception {
        // three features in each biome
        assertLogged(MinecraftServer.start("stubs/vanilla", "stubs/alltheores"), "PROBLEM: 2 biomes");
        // test:void lists one step, so none reaches UNDERGROUND_ORES
        assertLogged(MinecraftServer.start("stubs/vanilla", "src/test/resources/short"), "Scanned 3 biomes", "PERFECT");
    }

    @Test
    void failedScanIsLoggedNotThrown() {
        // Post must return normally, since an exception would fail the test, and the log must
        // contain the error line.
        assertLogged(null, "ERROR while scanning for AllTheOres features:");
    }
}
