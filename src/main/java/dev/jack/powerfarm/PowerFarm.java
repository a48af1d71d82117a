/*
 * Mod entry point: on initialization it runs the block, block-entity, menu and creative-tab
 * registry setup. It then attaches each listed block-entity type to the Team Reborn energy lookup
 * and the Fabric fluid lookup, and logs once when done. Both lookups resolve through getters
 * declared on MachineBlockEntity, so any machine type registered here must be a subtype of it. The
 * static id helper builds identifiers inside this mod's namespace.
 */
package dev.jack.powerfarm;

import dev.jack.powerfarm.block.entity.MachineBlockEntity;
import dev.jack.powerfarm.registry.ModBlockEntities;
import dev.jack.powerfarm.registry.ModBlocks;
import dev.jack.powerfarm.registry.ModCreativeTab;
import dev.jack.powerfarm.registry.ModMenus;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.transfer.v1.fluid.FluidStorage;
import net.minecraft.resources.Identifier;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import team.reborn.energy.api.EnergyStorage;

public class PowerFarm implements ModInitializer {

    /**
     * Namespace for every identifier made by id, and the name of the shared logger.
     */
    public static final String MOD_ID = "powerfarm";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // The storage lookups below are attached only after these four registry init calls have
        // run.
        ModBlocks.init();
        ModBlockEntities.init();
        ModMenus.init();
        ModCreativeTab.init();

        // Expose block-entity energy storages so cables and external machines can pull/push FE.
        EnergyStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getEnergyStorage, ModBlockEntities.STEAM_GENERATOR);
        // The steam generator appears in both this energy list and the fluid list below, so both
        // cables and pipes can reach it.
        EnergyStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getEnergyStorage, ModBlockEntities.ELECTRIC_FURNACE);
        EnergyStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getEnergyStorage, ModBlockEntities.HARVESTER);
        EnergyStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getEnergyStorage, ModBlockEntities.RANCH_STATION);
        EnergyStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getEnergyStorage, ModBlockEntities.BIOGAS_GENERATOR);
        EnergyStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getEnergyStorage, ModBlockEntities.ELECTRO_APIARY);
        EnergyStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getEnergyStorage, ModBlockEntities.GROW_LAMP);
        EnergyStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getEnergyStorage, ModBlockEntities.LUMBER_STATION);

        // Expose block-entity fluid storages so pipes/pumps can move fluids.
        FluidStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getFluidStorage, ModBlockEntities.SPRINKLER);
        FluidStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getFluidStorage, ModBlockEntities.STEAM_GENERATOR);
        FluidStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getFluidStorage, ModBlockEntities.WATER_PUMP);
        FluidStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getFluidStorage, ModBlockEntities.WATER_TANK);
        FluidStorage.SIDED.registerForBlockEntity(MachineBlockEntity::getFluidStorage, ModBlockEntities.LAVA_PUMP);
        LOGGER.info("PowerFarm initialized");
    }

    /**
     * Example: id("harvester") gives the identifier powerfarm:harvester.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }
}
