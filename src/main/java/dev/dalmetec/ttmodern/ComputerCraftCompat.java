/*
 * Exposes Thaumcraft-style machines and essentia blocks to ComputerCraft as peripherals, and
 * checks that wiring in a live world. `init` sets up the companion features and hooks
 * `capabilities` onto the mod event bus. `capabilities` gives each known block entity type a
 * dedicated peripheral, then sends every other tc4modern type through `fallback`, which picks a
 * container or transport view at query time. Every peripheral class wraps one block entity and
 * reads its fields on each Lua call. `audit` builds test fixtures at a fixed overworld position,
 * drives each peripheral through the real capability lookup, and restores the original blocks when
 * it finishes.
 */
package dev.dalmetec.ttmodern;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import dev.dalmetec.tc4modern.AlchemyContent;
import dev.dalmetec.tc4modern.AlchemyMachineEntity;
import dev.dalmetec.tc4modern.AlchemyMachines;
import dev.dalmetec.tc4modern.AlembicEntity;
import dev.dalmetec.tc4modern.ArcaneBore;
import dev.dalmetec.tc4modern.ArcaneEar;
import dev.dalmetec.tc4modern.BasicsContent;
import dev.dalmetec.tc4modern.BrainJarContent;
import dev.dalmetec.tc4modern.BrainJarEntity;
import dev.dalmetec.tc4modern.DeconstructorEntity;
import dev.dalmetec.tc4modern.ElementalTools;
import dev.dalmetec.tc4modern.EssentiaBufferEntity;
import dev.dalmetec.tc4modern.EssentiaDevices;
import dev.dalmetec.tc4modern.EssentiaReservoir;
import dev.dalmetec.tc4modern.EssentiaTubeEntity;
import dev.dalmetec.tc4modern.EssentiaTubes;
import dev.dalmetec.tc4modern.FociContent;
import dev.dalmetec.tc4modern.FociWorld;
import dev.dalmetec.tc4modern.Thaumatorium;
import dev.dalmetec.tc4modern.ThaumatoriumEntity;
import dev.dalmetec.tc4modern.WardedJarEntity;
import dev.dalmetec.ttmodern.mixin.ArcaneBoreAccessor;
import dev.dalmetec.ttmodern.mixin.ArcaneEarAccessor;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.capabilities.Capabilities;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.aspects.IEssentiaTransport;
import thaumcraft.api.research.ResearchCategories;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

// The six tube variants share one read-only transport peripheral; other tc4modern aspect tiles fall back to container-then-transport.
final class ComputerCraftCompat {
    /**
     * Runs once with the mod event bus. The capability listener is only added here, so no
     * peripheral exists until NeoForge fires `RegisterCapabilitiesEvent`.
     */
    static void init(IEventBus modEventBus) {
        GolemConnector.init();
        AspectAnalyzer.register(modEventBus);
        FumeTool.init(modEventBus);
        // Client-only setup is kept behind the dist check so a dedicated server never loads the
        // client compat class.
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ComputerCraftClientCompat.init(modEventBus);
        }
        modEventBus.addListener(ComputerCraftCompat::capabilities);
        TransvectorPeripheral.register();
    }

    /**
     * Each provider lambda runs per capability query, not per registration, so the peripheral it
     * builds sees the tile's state at query time.
     */
    private static void capabilities(RegisterCapabilitiesEvent event) {
        // The dynamic probe registers only when the JVM is started with
        // `-Dttinkerer.ccLuaAudit=true`. It registers before the fixed providers below.
        if (Boolean.getBoolean("ttinkerer.ccLuaAudit")) {
            TransvectorDynamicProbe.capabilities(event);
        }
        event.registerBlockEntity(PeripheralCapability.get(), ThaumicTinkererModern.ANIMATION_TABLET_ENTITY.get(), (tile, side) -> new AnimationTabletPeripheral(tile));
        event.registerBlockEntity(PeripheralCapability.get(), ThaumicTinkererModern.TRANSVECTOR_ENTITY.get(), (tile, side) -> new TransvectorPeripheral(tile, side));
        // The magnet variant is chosen on every query from `tile.mobs()`, so one block entity type
        // can surface as either peripheral class depending on its current mode.
        event.registerBlockEntity(PeripheralCapability.get(), ThaumicTinkererModern.MAGNET_ENTITY.get(), (tile, side) -> tile.mobs() ? new MobMagnetPeripheral(tile) : new MagnetPeripheral(tile));
        event.registerBlockEntity(PeripheralCapability.get(), GolemConnector.ENTITY.get(), (tile, side) -> new GolemPeripheral(tile));
                    event.registerBlockEntity(PeripheralCapability.get(), AspectAnalyzer.ENTITY.get(), (tile,side)->new AnalyzerPeripheral(tile));
            // Besides the peripheral, the analyzer exposes its `inventory` field directly as the
            // item handler on every side, so hoppers and pipes reach the same slot that
            // `AnalyzerPeripheral.hasItem` reads.
            event.registerBlockEntity(Capabilities.ItemHandler.BLOCK,AspectAnalyzer.ENTITY.get(),(tile,side)->tile.inventory);
            // The alembic holds at most one aspect, so the supplier wraps it in a one-entry list,
            // or an empty list when no aspect is set. The jar filter field is left out on purpose,
            // and the audit checks this.
            event.registerBlockEntity(PeripheralCapability.get(),EssentiaDevices.ALEMBIC_ENTITY.get(),(tile,side)->new AspectPeripheral(tile,()->((AlembicEntity)tile).state.aspect==null?new AspectList():new AspectList().add(((AlembicEntity)tile).state.aspect,((AlembicEntity)tile).state.amount)));
            event.registerBlockEntity(PeripheralCapability.get(),ArcaneBore.BORE_ENTITY.get(),(tile,side)->new BorePeripheral((ArcaneBore.BoreEntity)tile));
        // Tubes pass the same object twice: once as the tile that `equals` and `getTarget` use,
        // and once as the transport interface that the Lua methods query.
        event.registerBlockEntity(PeripheralCapability.get(),EssentiaTubes.TUBE_ENTITY.get(),(tile,side)->new TransportPeripheral((EssentiaTubeEntity)tile,(EssentiaTubeEntity)tile));
        event.registerBlockEntity(PeripheralCapability.get(),EssentiaTubes.VARIANT_ENTITY.get(),(tile,side)->new TransportPeripheral((EssentiaTubeEntity)tile,(EssentiaTubeEntity)tile));
        event.registerBlockEntity(PeripheralCapability.get(),EssentiaTubes.BUFFER_ENTITY.get(),(tile,side)->new TransportPeripheral((EssentiaBufferEntity)tile,(EssentiaBufferEntity)tile));
        event.registerBlockEntity(PeripheralCapability.get(),ArcaneEar.ENTITY.get(),(tile,side)->new EarPeripheral((ArcaneEar.EarEntity)tile));
        event.registerBlockEntity(PeripheralCapability.get(),BasicsContent.DECONSTRUCTOR_ENTITY.get(),(tile,side)->new DeconstructorPeripheral((DeconstructorEntity)tile));
        event.registerBlockEntity(PeripheralCapability.get(),BrainJarContent.ENTITY.get(),(tile,side)->new BrainPeripheral((BrainJarEntity)tile));
        event.registerBlockEntity(PeripheralCapability.get(),EssentiaDevices.JAR_ENTITY.get(),(tile,side)->new JarPeripheral((WardedJarEntity)tile));
        // Lists every tc4modern type that already got its own provider above. The loop below skips
        // these, so they never also receive the generic fallback provider.
        Set<BlockEntityType<? extends BlockEntity>> explicit=Set.of(EssentiaDevices.ALEMBIC_ENTITY.get(),EssentiaDevices.JAR_ENTITY.get(),ArcaneBore.BORE_ENTITY.get(),EssentiaTubes.TUBE_ENTITY.get(),EssentiaTubes.VARIANT_ENTITY.get(),EssentiaTubes.BUFFER_ENTITY.get(),ArcaneEar.ENTITY.get(),BasicsContent.DECONSTRUCTOR_ENTITY.get(),BrainJarContent.ENTITY.get());
        // Walks every registered block entity type and keeps only those in the `tc4modern`
        // namespace. A type that `fallback` cannot handle still gets a provider, but that provider
        // returns null, so no peripheral attaches.
        for(BlockEntityType<?> type: BuiltInRegistries.BLOCK_ENTITY_TYPE){ResourceLocation id=BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(type); if(id.getNamespace().equals("tc4modern") && !explicit.contains(type)) event.registerBlockEntity(PeripheralCapability.get(),type,(tile,side)->fallback(tile));}
    }

    /**
     * The order of the checks matters. A tile that is both an aspect container and an
     * `IEssentiaTransport` is reported as a container, because the transport test comes last.
     * Returns null when nothing matches.
     */
    static IPeripheral fallback(BlockEntity tile){
        // The suppliers capture the live `AspectList` field, not a copy, so every Lua call sees
        // the current contents.
        if(tile instanceof EssentiaReservoir.ReservoirEntity reservoir) return new AspectPeripheral(tile,()->reservoir.essentia);
        if(tile instanceof ThaumatoriumEntity thaumatorium) return new AspectPeripheral(tile,()->thaumatorium.state.essentia);
        // An alchemy machine shows a single aspect with amount 1. A crystalizer shows its input
        // and any other machine shows its output. For example, with input ignis and output aer, a
        // centrifuge reports aer:1 and a crystalizer reports ignis:1.
        if(tile instanceof AlchemyMachineEntity machine) return new AspectPeripheral(tile,()->{Aspect selected=machine.state.crystalizer?machine.state.input:machine.state.output;return selected==null?new AspectList():new AspectList().add(selected,1);});
        return tile instanceof IEssentiaTransport pipe?new TransportPeripheral(tile,pipe):null;
    }

    /**
     * Registers the two sub-feature researches first, then a root PERIPHERALS entry in the
     * THAUMICTINKERER category at column -1, row 0, with a redstone icon and one page. `audit`
     * later checks these exact placement and flag values.
     */
    static void research() {
        AspectAnalyzerResearch.register();
        GolemConnectorResearch.register();
        new ResearchItem("PERIPHERALS","THAUMICTINKERER",new AspectList(),-1,0,0,new ItemStack(Items.REDSTONE)){
            // The name and lore are resolved through translation keys on each call, not stored as
            // fixed strings, so they follow the current language.
            @Override public String getName(){return Component.translatable("ttresearch.name.PERIPHERALS").getString();}
            public String getText(){return Component.translatable("ttresearch.lore.PERIPHERALS").getString();}
        }.setAutoUnlock().setRound().setPages(new ResearchPage[]{new ResearchPage("ttresearch.page.PERIPHERALS.0")}).registerResearchItem();
    }

    /**
     * A self-test that fails by throwing `IllegalStateException`. It mutates real blocks at a
     * fixed overworld position, so it must run on the server thread with that area loaded.
     */
    static void audit(MinecraftServer server) {
        // The codec audit declares the checked `LuaException`, which is rethrown unchecked so
        // every failure here surfaces the same way.
        try {
            GolemMarkerCodec.audit();
        } catch (LuaException e) {
            throw new IllegalStateException(e);
        }
        ResearchItem research=ResearchCategories.getResearch("PERIPHERALS");
        // Checks the root research registered by `research()`: it must exist, auto-unlock, be
        // round, and sit at column -1, row 0.
        if(research==null||!research.isAutoUnlock()||!research.isRound()||research.displayColumn!=-1||research.displayRow!=0) throw new IllegalStateException("CC original peripherals root research");
        ServerLevel world = server.overworld();
        // Each fixture is placed at this single spot and overwrites the one before it. The bore
        // needs a solid block underneath, so the block below is borrowed as support.
        BlockPos at = new BlockPos(12, 310, 12);
        BlockPos support=at.below();
        BlockState oldSupport=world.getBlockState(support);
        // Only the support's block state is restored at the end, not its tile data, so the audit
        // refuses to start when the support holds a block entity.
        if(world.getBlockEntity(support)!=null) throw new IllegalStateException("CC bore fixture requires empty support tile");
        BlockState old = world.getBlockState(at);
        BlockEntity oldTile=world.getBlockEntity(at);
        // Keeps the full NBT of any existing tile so the `finally` block can reload it after
        // putting back the original block state.
        var saved=oldTile==null?null:oldTile.saveWithFullMetadata(world.registryAccess());
        try {
            TransvectorPeripheralAudit.run(world, at);
            MagnetPeripheralAudit.run(world, at);
            AnimationTabletPeripheralAudit.run(world, at);
            FumeToolAudit.run(world, at);
            GolemConnectorAudit.run(world, at);
            AspectAnalyzerAudit.run(world, at);
            // Both the normal jar and the void jar must produce a `WardedJarEntity`, and both must
            // resolve to `JarPeripheral` through the real capability lookup.
            for (Block block : new Block[]{EssentiaDevices.JAR.get(), AlchemyMachines.VOID_JAR.get()}) {
                world.setBlock(at, block.defaultBlockState(), 3);
                WardedJarEntity jar = (WardedJarEntity) world.getBlockEntity(at);
                IPeripheral peripheral = world.getCapability(PeripheralCapability.get(), at, Direction.UP);
                if (!(peripheral instanceof JarPeripheral p) || !p.getType().equals("tt_aspectContainer") || p.getTarget() != jar) throw new IllegalStateException("CC native jar peripheral capability");
                // The name "unknown" does not resolve to an aspect, so it must report 0 instead of
                // failing.
                if (!p.getAspects().isEmpty() || p.getAspectCount("aer") != 0 || p.getAspectCount("unknown") != 0) throw new IllegalStateException("CC empty/unknown jar aspect");
                jar.state.aspect = Aspect.AIR; jar.state.amount = 17;
                // With amount 17 of aer and no filter, `getAspects` returns the Lua-style list {1:
                // "aer"}.
                if (!p.getAspects().equals(Map.of(1D, "aer")) || p.getAspectCount("aer") != 17) throw new IllegalStateException("CC actual jar amount");
                jar.state.aspectFilter = Aspect.FIRE;
                // Once a filter is set, `getAspects` shows the filter (ignis), while
                // `getAspectCount` still reports the stored aspect only. So aer stays 17 and ignis
                // reads 0.
                if (!p.getAspects().equals(Map.of(1D, "ignis")) || p.getAspectCount("aer") != 17 || p.getAspectCount("ignis") != 0) throw new IllegalStateException("CC original filter precedence");
                jar.state.amount = 0; jar.state.aspect = null;
                // An empty jar that has a filter still lists the filter aspect.
                if (!p.getAspects().equals(Map.of(1D, "ignis"))) throw new IllegalStateException("CC empty filtered jar");
                // Two wrappers around the same jar must compare equal, because equality is defined
                // by the identity of the wrapped tile.
                if (!p.equals(new JarPeripheral(jar))) throw new IllegalStateException("CC peripheral stable identity");
            }
            world.setBlock(at, BasicsContent.DECONSTRUCTOR.get().defaultBlockState(),3);
            DeconstructorEntity table=(DeconstructorEntity)world.getBlockEntity(at);
            DeconstructorPeripheral tablePeripheral=(DeconstructorPeripheral)world.getCapability(PeripheralCapability.get(),at,Direction.NORTH);
            // An empty deconstructor must report no item, no aspect, and a nil aspect tag.
            if(tablePeripheral==null||tablePeripheral.hasItem()||tablePeripheral.hasAspect()||tablePeripheral.getAspect()!=null) throw new IllegalStateException("CC empty deconstructor");
            table.setItem(0,new ItemStack(Items.STONE,3));
            table.state.aspect=Aspect.EARTH;
            // After the queries, the stack count and the aspect field must be unchanged, which
            // shows the peripheral only reads.
            if(!tablePeripheral.hasItem()||!tablePeripheral.hasAspect()||!"terra".equals(tablePeripheral.getAspect())||table.getItem(0).getCount()!=3||table.state.aspect!=Aspect.EARTH) throw new IllegalStateException("CC deconstructor read-only queries");
            world.setBlock(at, BrainJarContent.BLOCK.get().defaultBlockState(),3);
            BrainJarEntity brain=(BrainJarEntity)world.getBlockEntity(at);
            BrainPeripheral brainPeripheral=(BrainPeripheral)world.getCapability(PeripheralCapability.get(),at,Direction.DOWN);
            if(brainPeripheral==null||brainPeripheral.getXP()!=0) throw new IllegalStateException("CC empty brain jar");
            // The experience value goes in through `storage.load` with an `XP` tag, the same path
            // saved data takes.
            var xp=new CompoundTag(); xp.putInt("XP",731);
            brain.storage.load(xp);
            // `getXP` is called twice so that a read which drained the stored experience would
            // fail the second comparison.
            if(brainPeripheral.getXP()!=731||brainPeripheral.getXP()!=731) throw new IllegalStateException("CC brain jar read-only experience");
            world.setBlock(at, ArcaneEar.BLOCK.get().defaultBlockState(),3);
            EarPeripheral ear=(EarPeripheral)world.getCapability(PeripheralCapability.get(),at,Direction.EAST);
            if(ear==null||!ear.getType().equals("tt_arcaneear")||ear.getNote()!=0) throw new IllegalStateException("CC actual ear capability");
            // Shows how a Lua number becomes a note: truncate to int, then narrow to a byte. So
            // 7.9 gives 7, -2.9 gives -2, 130 wraps to -126, and 256 wraps to 0.
            for(double value:new double[]{0,24,7.9,-2.9,130,256}){ear.setNote(value); if(ear.getNote()!=(byte)(int)value) throw new IllegalStateException("CC original byte note cast");}
            // Checks that `setNote` reaches saved data under the byte key `note`, not only the
            // field in memory.
            ear.setNote(12); if(world.getBlockEntity(at).saveWithoutMetadata(world.registryAccess()).getByte("note")!=12) throw new IllegalStateException("CC ear saved note");
            // The six tube kinds: plain, valve, filter, buffer, restricted and one-way. The buffer
            // is not an `EssentiaTubeEntity`, so it skips the state seeding below.
            for(Block block:List.of(EssentiaTubes.TUBE.get(),EssentiaTubes.VALVE.get(),EssentiaTubes.FILTER.get(),EssentiaTubes.BUFFER.get(),EssentiaTubes.RESTRICT.get(),EssentiaTubes.ONEWAY.get())){
                world.setBlock(at, block.defaultBlockState(),3); BlockEntity tile=world.getBlockEntity(at);
                IEssentiaTransport pipe=(IEssentiaTransport)tile; TransportPeripheral peripheral=(TransportPeripheral)world.getCapability(PeripheralCapability.get(),at,Direction.UP);
                if(peripheral==null||!peripheral.getType().equals("tt_aspectTransport")) throw new IllegalStateException("CC tube capability");
                // Seeds non-zero essentia and suction, so the comparisons below check real values
                // and not only nulls and zeros.
                if(tile instanceof EssentiaTubeEntity tube){tube.state.essentiaType=Aspect.FIRE;tube.state.essentiaAmount=1;tube.state.suctionType=Aspect.AIR;tube.state.suction=19;}
                // A snapshot taken before any query, used to prove that none of the eight read
                // methods changes saved state.
                var before=tile.saveWithoutMetadata(world.registryAccess());
                // For every face, each peripheral method called with the face's 3D data value must
                // match the direct `IEssentiaTransport` call. It also checks that 2.9 truncates to
                // side 2 (NORTH) and that side 6 throws `LuaException` instead of wrapping.
                try{for(Direction direction:Direction.values()){double side=direction.get3DDataValue(); if(peripheral.isConnectable(side)!=pipe.isConnectable(direction)||peripheral.canInputFrom(side)!=pipe.canInputFrom(direction)||peripheral.canOutputTo(side)!=pipe.canOutputTo(direction)||!Objects.equals(peripheral.getSuctionType(side),TransportPeripheral.tag(pipe.getSuctionType(direction)))||peripheral.getSuctionAmount(side)!=pipe.getSuctionAmount(direction)||!Objects.equals(peripheral.getEssentiaType(side),TransportPeripheral.tag(pipe.getEssentiaType(direction)))||peripheral.getEssentiaAmount(side)!=pipe.getEssentiaAmount(direction)||peripheral.getMinimumSuction()!=pipe.getMinimumSuction()) throw new IllegalStateException("CC tube directional query");} if(TransportPeripheral.direction(2.9)!=Direction.NORTH) throw new IllegalStateException("CC fractional direction"); try{TransportPeripheral.direction(6);throw new IllegalStateException("CC invalid direction wrapped");}catch(LuaException expected){}}catch(LuaException failure){throw new IllegalStateException(failure);}
                if(!before.equals(tile.saveWithoutMetadata(world.registryAccess()))) throw new IllegalStateException("CC query mutated tube");
            }
            // The bore is placed on greatwood planks in the support position; the original support
            // block is put back in the outer `finally`.
            world.setBlock(support, AlchemyContent.GREATWOOD_PLANKS.get().defaultBlockState(),3);
            world.setBlock(at, ArcaneBore.BORE.get().defaultBlockState(),3);
            ArcaneBore.BoreEntity bore=(ArcaneBore.BoreEntity)world.getBlockEntity(at);
            BorePeripheral bp=(BorePeripheral)world.getCapability(PeripheralCapability.get(),at,Direction.UP);
            // With no focus, the area reads 0, so the radius is 1 + (0 + 2) * 2 = 5. The speed and
            // all enchantment readings start at zero.
            if(bp==null||bp.hasPickaxe()||bp.hasFocus()||bp.isWorking()||bp.getRadius()!=5||bp.getSpeed()!=0||bp.getFortune()!=0||bp.hasSilkTouch()) throw new IllegalStateException("CC empty bore queries");
            var pick=new ItemStack(Items.DIAMOND_PICKAXE);
            pick.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.FORTUNE),3);
            // Fortune 3 comes from the pickaxe in slot 1. Slot 0 holds no focus yet, so none of
            // the focus-derived values are set.
            bore.setItem(1,pick); if(!bp.hasPickaxe()||bp.hasFocus()||bp.getFortune()!=3||bp.hasNativeClusters()||bp.isPickaxeBroken()) throw new IllegalStateException("CC equipped bore queries");
            // Damage of max-1 leaves one use, which `isPickaxeBroken` reports as broken. The
            // damage is reset to 0 so the next checks start from a usable pick.
            pick.setDamageValue(pick.getMaxDamage()-1); if(!bp.isPickaxeBroken()||bp.isWorking()) throw new IllegalStateException("CC near-broken bore"); pick.setDamageValue(0);
            pick.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.EFFICIENCY),2);
            var focus=new ItemStack(FociWorld.EXCAVATION.get()); var focusItem=(FociContent.Focus)focus.getItem();
            // Applies five upgrades to an excavation focus and puts it in slot 0. `setChanged`
            // follows the direct slot write.
            focusItem.applyUpgrade(focus,3,1); focusItem.applyUpgrade(focus,0,2); focusItem.applyUpgrade(focus,2,3); focusItem.applyUpgrade(focus,8,4); focusItem.applyUpgrade(focus,20,5); bore.setItem(0,focus); bore.setChanged();
            // The expected radius of 7 means an area of 1, and the speed is 3. Fortune is still 3
            // from the pick, which shows that enchantments are read from the pickaxe slot only.
            if(!bp.hasFocus()||bp.getRadius()!=7||bp.getSpeed()!=3||bp.getFortune()!=3||bp.hasSilkTouch()||bp.hasNativeClusters()) throw new IllegalStateException("CC focus/pick property distinction");
            // Power the bore from a redstone block on its east side; that spot must hold no tile.
            BlockPos powerPos=at.east(); BlockState oldPower=world.getBlockState(powerPos);
            if(world.getBlockEntity(powerPos)!=null) throw new IllegalStateException("CC powered fixture needs no existing tile");
            try{world.setBlock(powerPos,Blocks.REDSTONE_BLOCK.defaultBlockState(),3);
            if(!bp.isWorking()) throw new IllegalStateException("CC powered working bore");
            // Even while powered, a near-broken pick must stop `isWorking`.
            pick.setDamageValue(pick.getMaxDamage()-1); if(bp.isWorking()) throw new IllegalStateException("CC powered near-broken stop");
            var silk=new ItemStack(Items.DIAMOND_PICKAXE); silk.enchant(world.registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(Enchantments.SILK_TOUCH),1); bore.setItem(1,silk);
            // A silk-touch pick with no fortune must read silk true and fortune 0 while the focus
            // stays installed, since the focus upgrades do not feed these values.
            if(!bp.hasSilkTouch()||bp.getFortune()!=0||!bp.isWorking()) throw new IllegalStateException("CC silk pick vs focus treasure");
            // The elemental pickaxe is accepted as a working pickaxe and reported through
            // `hasNativeClusters`.
            bore.setItem(1,new ItemStack(ElementalTools.item("pickaxe"))); if(!bp.hasNativeClusters()||!bp.isWorking()) throw new IllegalStateException("CC elemental pick");
            // Calls every computed getter between two NBT snapshots, so any hidden write during a
            // query shows up as a mismatch.
            var before=bore.saveWithoutMetadata(world.registryAccess()); bp.getRadius();bp.getSpeed();bp.getFortune();bp.hasSilkTouch();bp.isWorking();
            if(!before.equals(bore.saveWithoutMetadata(world.registryAccess()))) throw new IllegalStateException("CC bore query mutates state");
            }finally{bore.clearContent();world.setBlock(powerPos,oldPower,3);}
            world.setBlock(at, EssentiaDevices.ALEMBIC.get().defaultBlockState(),3); AlembicEntity alembic=(AlembicEntity)world.getBlockEntity(at);
            AspectPeripheral ap=(AspectPeripheral)world.getCapability(PeripheralCapability.get(),at,Direction.SOUTH);
            // The alembic has its own `AspectPeripheral` registration, so it must appear as a
            // container with no contents, not as a transport.
            if(ap==null||!ap.getType().equals("tt_aspectContainer")||!ap.getAspects().isEmpty()||ap.getAspectCount("unknown")!=0) throw new IllegalStateException("CC alembic container precedence");
            alembic.state.aspect=Aspect.AIR; alembic.state.amount=23; alembic.state.aspectFilter=Aspect.FIRE; var beforeAlembic=alembic.saveWithoutMetadata(world.registryAccess());
            // The alembic reports aer:23 and ignores its `aspectFilter`, unlike a jar. The NBT
            // comparison confirms the reads left it unchanged.
            if(!ap.getAspects().equals(Map.of(1D,"aer"))||ap.getAspectCount("aer")!=23||ap.getAspectCount("ignis")!=0||!beforeAlembic.equals(alembic.saveWithoutMetadata(world.registryAccess()))) throw new IllegalStateException("CC alembic contents not jar filter");
            // These four types get no dedicated provider, so they reach `fallback`. Each one must
            // come back as an `AspectPeripheral`, not a `TransportPeripheral`.
            for(Block block:List.of(EssentiaReservoir.BLOCK.get(),Thaumatorium.BODY.get(),AlchemyMachines.CENTRIFUGE.get(),AlchemyMachines.CRYSTALIZER.get())){
                world.setBlock(at,block.defaultBlockState(),3);BlockEntity tile=world.getBlockEntity(at);IPeripheral peripheral=world.getCapability(PeripheralCapability.get(),at,Direction.UP);
                if(!(peripheral instanceof AspectPeripheral container)) throw new IllegalStateException("CC aspect container fallback precedence "+block);
                // The reservoir and the thaumatorium receive aer 17 and ignis 9 directly in their
                // live lists. A snapshot would make the counts below read zero.
                if(tile instanceof EssentiaReservoir.ReservoirEntity reservoir){reservoir.essentia.add(Aspect.AIR,17).add(Aspect.FIRE,9);}
                if(tile instanceof ThaumatoriumEntity machine){machine.state.essentia.add(Aspect.AIR,17).add(Aspect.FIRE,9);}
                // The centrifuge must report its output (aer:1) and the crystalizer its input
                // (ignis:1), with the other aspect at 0. `continue` skips the multi-aspect check,
                // which does not apply to them.
                if(tile instanceof AlchemyMachineEntity machine){machine.state.input=Aspect.FIRE;machine.state.output=Aspect.AIR;if(container.getAspectCount(machine.state.crystalizer?"ignis":"aer")!=1||container.getAspectCount(machine.state.crystalizer?"aer":"ignis")!=0) throw new IllegalStateException("CC centrifuge output/crystalizer input");continue;}
                // The two-aspect case checks that both counts come through and that `getAspects`
                // lists exactly two entries.
                if(container.getAspectCount("aer")!=17||container.getAspectCount("ignis")!=9||container.getAspects().size()!=2) throw new IllegalStateException("CC multi-aspect contents");
            }
                // The bore base is a tc4modern tile that is not a container, so `fallback` must
                // hand it the generic transport view.
                world.setBlock(at,ArcaneBore.BASE.get().defaultBlockState(),3);
                IPeripheral base=world.getCapability(PeripheralCapability.get(),at,Direction.UP);
                if(!(base instanceof TransportPeripheral transport)) throw new IllegalStateException("CC generic transport fallback");
                // Side 2 (NORTH) must show suction 128 of perditio and no essentia. `LuaException`
                // can only come from an invalid side here.
                try{if(transport.getSuctionAmount(2)!=128||!"perditio".equals(transport.getSuctionType(2))||transport.getEssentiaAmount(2)!=0) throw new IllegalStateException("CC bore base transport state");}catch(LuaException e){throw new IllegalStateException(e);}
            // These summaries print only when every check above has passed, because any failure
            // throws first.
            System.out.println("TT CC FALLBACK PERIPHERAL AUDIT: ALL PASS (reservoir/thaumatorium/centrifuge/crystalizer container precedence,multi-aspect counts,bore base transport)");
            System.out.println("TT CC ASPECT CONTAINER AUDIT: ALL PASS (native alembic capability,container before transport,contents not jar filter,read-only)");
            System.out.println("TT CC BORE PERIPHERAL AUDIT: ALL PASS (native capability,empty/powered/upgraded,original radius/speed,pick vs focus enchants,elemental,silk,near-broken,read-only)");
            System.out.println("TT CC TRANSPORT PERIPHERAL AUDIT: ALL PASS (six native tube kinds,six faces,eight read-only methods,fractional/invalid direction)");
            System.out.println("TT CC EAR PERIPHERAL AUDIT: ALL PASS (actual capability,original fractional/signed/wrapping byte conversion,saved note)");
            System.out.println("TT CC DEVICE PERIPHERAL AUDIT: ALL PASS (native deconstructor/brain capabilities,empty/filled,read-only item/aspect/XP queries)");
            System.out.println("TT CC JAR PERIPHERAL AUDIT: ALL PASS (actual CC capability,normal/void jars,empty/filter precedence,amounts,unknown tags,stable identity)");
        } finally {
            // Puts back the original block at the fixture position and the support below. Saved
            // tile data is reloaded only if the restored block created a tile again.
            world.setBlock(at,old,3); world.setBlock(support,oldSupport,3); if(saved!=null&&world.getBlockEntity(at)!=null) world.getBlockEntity(at).loadWithComponents(saved,world.registryAccess());
        }
    }

    /**
     * A jar view in which the filter wins in the list, but counts follow the stored aspect only.
     * It shares its `tt_aspectContainer` type name with `AspectPeripheral`.
     */
    public static final class JarPeripheral implements IPeripheral {
        private final WardedJarEntity jar;
        public JarPeripheral(WardedJarEntity jar){this.jar=jar;}
        @Override public String getType(){return "tt_aspectContainer";}
        /**
         * Equality is the identity of the wrapped jar, so wrappers built on different queries for
         * the same tile compare equal.
         */
        @Override public boolean equals(IPeripheral other){return other instanceof JarPeripheral p && p.jar==jar;}
        public Object getTarget(){return jar;}
        /**
         * Priority order: the filter first, otherwise the stored aspect if its amount is above
         * zero, otherwise nothing. The result is keyed 1.0 so Lua sees a one-element array.
         */
        @LuaFunction(mainThread=true) public final Map<Double,String> getAspects(){LinkedHashMap<Double,String> result=new LinkedHashMap<>();Aspect aspect=jar.state.aspectFilter!=null?jar.state.aspectFilter:jar.state.amount>0?jar.state.aspect:null;if(aspect!=null)result.put(1D,aspect.getTag());return result;}
        /**
         * Returns the amount only for the aspect actually stored. A filter match, an unknown name,
         * or a different aspect all give 0.
         */
        @LuaFunction(mainThread=true) public final int getAspectCount(String name){Aspect aspect=Aspect.getAspect(name);return aspect!=null&&aspect==jar.state.aspect?jar.state.amount:0;}
    }

    /**
     * Read-only deconstructor view. The item is checked in slot 0, and the aspect comes from the
     * table's state.
     */
    public static final class DeconstructorPeripheral implements IPeripheral{
        private final DeconstructorEntity table;
        DeconstructorPeripheral(DeconstructorEntity table){this.table=table;}
        @Override public String getType(){return "tt_deconstructor";}
        public Object getTarget(){return table;}
        @Override public boolean equals(IPeripheral other){return other instanceof DeconstructorPeripheral p&&p.table==table;}
        @LuaFunction(mainThread=true) public final boolean hasAspect(){return table.state.aspect!=null;}
        @LuaFunction(mainThread=true) public final boolean hasItem(){return !table.getItem(0).isEmpty();}
        /**
         * Returns null when no aspect is set, which Lua receives as nil.
         */
        @LuaFunction(mainThread=true) public final String getAspect(){return table.state.aspect==null?null:table.state.aspect.getTag();}
    }
    /**
     * Read-only view of the experience stored in a brain jar.
     */
    public static final class BrainPeripheral implements IPeripheral{
        private final BrainJarEntity jar;
        BrainPeripheral(BrainJarEntity jar){this.jar=jar;}
        @Override public String getType(){return "tt_braininajar";}
        public Object getTarget(){return jar;}
        @Override public boolean equals(IPeripheral other){return other instanceof BrainPeripheral p&&p.jar==jar;}
        /**
         * Reads the experience from the storage object on every call, so values loaded later are
         * seen right away.
         */
        @LuaFunction(mainThread=true) public final int getXP(){return jar.storage.experience();}
    }
    /**
     * The only peripheral here with a write method. The note is stored through the accessor and
     * saved because `setChanged` is called.
     */
    public static final class EarPeripheral implements IPeripheral{
        private final ArcaneEar.EarEntity ear;
        EarPeripheral(ArcaneEar.EarEntity ear){this.ear=ear;}
        @Override public String getType(){return "tt_arcaneear";}
        public Object getTarget(){return ear;}
        @Override public boolean equals(IPeripheral other){return other instanceof EarPeripheral p&&p.ear==ear;}
        /**
         * The note is a signed byte, so a value that was set as 130 reads back as -126.
         */
        @LuaFunction(mainThread=true) public final int getNote(){return ((ArcaneEarAccessor)(Object)ear).ttinkerer$getNote();}
        /**
         * Truncates toward zero, then narrows to a byte, which wraps values outside -128..127.
         * `setChanged` marks the tile dirty so the new note is saved.
         */
        @LuaFunction(mainThread=true) public final void setNote(double note){((ArcaneEarAccessor)(Object)ear).ttinkerer$setNote((byte)(int)note);ear.setChanged();}
    }

    /**
     * A direction-aware, read-only view of any `IEssentiaTransport`. Each side-taking method
     * converts the Lua number with `direction` and turns aspects into tag strings with `tag`.
     */
    public static final class TransportPeripheral implements IPeripheral{
        private final BlockEntity tile;
        private final IEssentiaTransport pipe;
        TransportPeripheral(BlockEntity tile,IEssentiaTransport pipe){this.tile=tile;this.pipe=pipe;}
        @Override public String getType(){return "tt_aspectTransport";}
        public Object getTarget(){return tile;}
        @Override public boolean equals(IPeripheral other){return other instanceof TransportPeripheral p&&p.tile==tile;}
        /**
         * Truncates before the range check, so 5.9 is accepted as 5 and -0.5 as 0, while 6 or -1
         * raise a Lua error. The mapping follows the 3D data order: 0 is down, 1 up, 2 north, 3
         * south, 4 west, 5 east.
         */
        static Direction direction(double value)throws LuaException{int side=(int)value; if(side<0||side>5) throw new LuaException("Direction must be 0..5"); return Direction.from3DDataValue(side);}
        /**
         * A missing aspect becomes null, which Lua receives as nil.
         */
        static String tag(Aspect aspect){return aspect==null?null:aspect.getTag();}
        @LuaFunction(mainThread=true) public final boolean isConnectable(double side)throws LuaException{return pipe.isConnectable(direction(side));}
        @LuaFunction(mainThread=true) public final boolean canInputFrom(double side)throws LuaException{return pipe.canInputFrom(direction(side));}
        @LuaFunction(mainThread=true) public final boolean canOutputTo(double side)throws LuaException{return pipe.canOutputTo(direction(side));}
        @LuaFunction(mainThread=true) public final String getSuctionType(double side)throws LuaException{return tag(pipe.getSuctionType(direction(side)));}
        @LuaFunction(mainThread=true) public final int getSuctionAmount(double side)throws LuaException{return pipe.getSuctionAmount(direction(side));}
        @LuaFunction(mainThread=true) public final String getEssentiaType(double side)throws LuaException{return tag(pipe.getEssentiaType(direction(side)));}
        @LuaFunction(mainThread=true) public final int getEssentiaAmount(double side)throws LuaException{return pipe.getEssentiaAmount(direction(side));}
        /**
         * Takes no side argument because the pipe's minimum suction does not depend on a face.
         */
        @LuaFunction(mainThread=true) public final int getMinimumSuction(){return pipe.getMinimumSuction();}
    }

    /**
     * Slot 0 holds the focus and slot 1 the pickaxe. Focus values (area, speed) come through the
     * accessor, and enchantment values come from the pickaxe only.
     */
    public static final class BorePeripheral implements IPeripheral {
        private final ArcaneBore.BoreEntity bore;
        BorePeripheral(ArcaneBore.BoreEntity bore) { this.bore = bore; }
        private ArcaneBoreAccessor access() {return (ArcaneBoreAccessor) (Object) bore;}
        @Override public String getType() { return "tt_arcanebore"; }
        public Object getTarget() { return bore; }
        @Override public boolean equals(IPeripheral other)  {return other instanceof BorePeripheral p && p.bore == bore;}
        @LuaFunction(mainThread = true) public final boolean hasPickaxe(){return bore.getItem(1).getItem() instanceof PickaxeItem;}
        @LuaFunction(mainThread = true) public final boolean hasFocus(){return bore.getItem(0).getItem() instanceof FociWorld.ExcavationFocus;}
        /**
         * "Broken" means exactly one use left: damage + 1 equals max damage. An empty slot is
         * never broken.
         */
        @LuaFunction(mainThread = true) public final boolean isPickaxeBroken()  {var pick=bore.getItem(1); return !pick.isEmpty() && pick.getDamageValue()+1 == pick.getMaxDamage();}
        /**
         * All five conditions must hold: redstone power, an excavation focus, a pickaxe, a
         * damageable pick stack, and at least two uses left.
         */
        @LuaFunction(mainThread = true) public final boolean isWorking(){return access().ttinkerer$gettingPower() && hasFocus() && hasPickaxe() && bore.getItem(1).isDamageableItem() && !isPickaxeBroken();}
        /**
         * Turns the area into a full width: area 0 gives 5 and area 1 gives 7.
         */
        @LuaFunction(mainThread = true) public final int getRadius() {return 1 + (access().ttinkerer$getArea() + 2) * 2;}
        @LuaFunction(mainThread = true) public final int getSpeed() {return access().ttinkerer$getSpeed();}
        @LuaFunction(mainThread = true) public final boolean hasNativeClusters(){return bore.getItem(1).getItem() instanceof ElementalTools.Pick;}
        /**
         * Looks up the enchantment holder through the bore's level registries, so the bore must be
         * placed in a level when this is called.
         */
        private int enchant(ResourceKey<Enchantment> key){return bore.getItem(1).getEnchantmentLevel(bore.getLevel().registryAccess().lookupOrThrow(Registries.ENCHANTMENT).getOrThrow(key));}
        @LuaFunction(mainThread = true) public final int getFortune(){return enchant(Enchantments.FORTUNE);}
        @LuaFunction(mainThread = true) public final boolean hasSilkTouch(){return enchant(Enchantments.SILK_TOUCH)>0;}
    }

    /**
     * A generic container view over a supplier that is called again on every Lua call. A null list
     * is treated as empty.
     */
    public static final class AspectPeripheral implements IPeripheral{
        private final BlockEntity tile;
        private final Supplier<AspectList> aspects;
        AspectPeripheral(BlockEntity tile,Supplier<AspectList> aspects){this.tile=tile;this.aspects=aspects;}
        @Override public String getType(){return "tt_aspectContainer";}
        public Object getTarget(){return tile;}
        @Override public boolean equals(IPeripheral other){return other instanceof AspectPeripheral p&&p.tile==tile;}
        /**
         * Numbers entries from 1.0 in `getAspectsSorted` order, so Lua receives an array of tag
         * strings.
         */
        @LuaFunction(mainThread=true) public final Map<Double,String> getAspects(){LinkedHashMap<Double,String> result=new LinkedHashMap<>();AspectList list=aspects.get();double i=1;if(list!=null)for(Aspect aspect:list.getAspectsSorted())result.put(i++,aspect.getTag());return result;}
        /**
         * Returns 0 for a null list or a name that does not resolve to an aspect. Otherwise it
         * returns the amount the list holds for that aspect.
         */
        @LuaFunction(mainThread=true) public final int getAspectCount(String name){AspectList list=aspects.get();Aspect aspect=Aspect.getAspect(name);return list==null||aspect==null?0:list.getAmount(aspect);}
    }

    /**
     * A read-only view of the analyzer's slot-0 item and the aspects it reports for it.
     */
    public static final class AnalyzerPeripheral implements IPeripheral{
                private final AspectAnalyzer.Entity tile;
                AnalyzerPeripheral(AspectAnalyzer.Entity tile){this.tile=tile;}
                @Override public String getType(){return "tt_aspectanalyzer";}
                public Object getTarget(){return tile;}
                @Override public boolean equals(IPeripheral other){return other instanceof AnalyzerPeripheral p&&p.tile==tile;}
                @LuaFunction(mainThread=true) public final boolean hasItem(){return !tile.inventory.getStackInSlot(0).isEmpty();}
                @LuaFunction(mainThread=true) public final boolean itemHasAspects(){return !tile.aspects().isEmpty();}
                /**
                 * Builds an `AspectList` from the tag map so the output can be sorted. Tags that
                 * do not resolve to an aspect are dropped, which means this list can be shorter
                 * than the map from `getAspectCount`.
                 */
                @LuaFunction(mainThread=true) public final Map<Double,String> getAspects(){AspectList list=new AspectList();tile.aspects().forEach((tag,n)->{Aspect a=Aspect.getAspect(tag);if(a!=null)list.add(a,n);});LinkedHashMap<Double,String> result=new LinkedHashMap<>();double i=1;for(Aspect a:list.getAspectsSorted())result.put(i++,a.getTag());return result;}
                /**
                 * Copies the raw tag map unfiltered, converting the amounts to doubles, so unknown
                 * tags appear here even though `getAspects` drops them.
                 */
                @LuaFunction(mainThread=true) public final Map<String,Double> getAspectCount(){LinkedHashMap<String,Double> result=new LinkedHashMap<>();tile.aspects().forEach((tag,n)->result.put(tag,n.doubleValue()));return result;}
  }
}
