/*
 * Entry point for the mod: the loader calls the constructor, which logs a start banner and
 * registers an OreRemovalHandler on the NeoForge game event bus, so the handler's server-start
 * check runs later.
 */
package com.lanmevex;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod(LanmeVex.MODID)
public class LanmeVex {
    public static final String MODID = "lanmevex";
    public static final Logger LOGGER = LoggerFactory.getLogger(LanmeVex.class);

    /**
     * The loader passes in the mod event bus, but this constructor does not use it; the handler
     * goes on NeoForge.EVENT_BUS because server lifecycle events are posted there.
     */
    public LanmeVex(IEventBus modEventBus) {
        LOGGER.info("===========================================");
        LOGGER.info("LanmeVex v2.0.1 is initializing...");
        LOGGER.info("===========================================");
        
        // Register our event handler to check for AllTheOres features
        NeoForge.EVENT_BUS.register(new OreRemovalHandler());
        
        LOGGER.info("LanmeVex: Event handlers registered successfully!");
        LOGGER.info("LanmeVex: All AllTheOres generation will be blocked!");
    }
}
