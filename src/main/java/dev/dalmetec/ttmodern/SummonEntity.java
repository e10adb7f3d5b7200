/*
 * Runs a server-side block that summons a mob above itself. Every 300 game ticks it looks for
 * three nearby pedestals holding MobAspectItem stacks whose aspects together match an entry in
 * RECIPES, which maps an order-independent aspect signature to an entity id. tick tries growing
 * squares and each triple in turn, and acts only on the first triple that has a recipe. Unless all
 * three stacks are form 2, a summon consumes them. Form 2 stacks stay, are stamped with this
 * tablet's position and dimension by mark, and are tested with matchesLast on later runs.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionContent;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.network.PacketDistributor;

import thaumcraft.api.aspects.Aspect;

public final class SummonEntity extends BlockEntity {
    /**
     * When two ids in SUMMON_ORDER share a signature, putIfAbsent keeps the earlier one, and the
     * finished map is immutable.
     */
    static final Map<String,String> RECIPES = recipes();

    /**
     * Game time of the last check that ran, saved with the block; Long.MIN_VALUE means no check
     * has run yet.
     */
    long lastCheck = Long.MIN_VALUE;

    private static Map<String,String> recipes() {
        LinkedHashMap<String,String> recipes = new LinkedHashMap<>();
        for (String id : MobAspects.SUMMON_ORDER) recipes.putIfAbsent(signature(MobAspects.MOBS.get(id)), id);
        return Map.copyOf(recipes);
    }

    /**
     * Sorts the tags and joins them with commas, so the same aspects in any order give one key and
     * repeats are kept, e.g. b, a, a gives "a,a,b".
     */
    static String signature(List<Aspect> aspects) {
        return aspects.stream().map(Aspect::getTag).sorted().collect(java.util.stream.Collectors.joining(","));
    }

    public SummonEntity(BlockPos pos, BlockState state) { super(ThaumicTinkererModern.SUMMON_ENTITY.get(), pos, state); }

    /**
     * True for a stack never marked, or for one whose stored position and dimension both equal
     * these; && binds tighter than ||, so the two equality checks form one group.
     */
    static boolean matchesLast(ItemStack stack, Level level, BlockPos pos) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        return !tag.contains("LastTablet") || tag.getLong("LastTablet") == pos.asLong()
                && tag.getString("LastDimension").equals(level.dimension().location().toString());
    }

    static void mark(ItemStack stack, Level level, BlockPos pos) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> {
            tag.putLong("LastTablet", pos.asLong());
            tag.putString("LastDimension", level.dimension().location().toString());
        });
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SummonEntity tile) {
        if (!(level instanceof ServerLevel server)) return;
        long time = level.getGameTime();
        // Comparing with lastCheck stops a second run if tick is called again within the same game
        // tick.
        if (time % 300 != 0 || time == tile.lastCheck) return;
        tile.lastCheck = time;
        tile.setChanged();
        // A redstone signal pauses summoning, but the check still counts as done.
        if (level.hasNeighborSignal(pos)) return;
        // Each radius rebuilds the list, so near pedestals are tried first; offsets run from
        // -radius to radius - 1 on the tablet's layer, e.g. 4 positions at radius 1 and 100 at
        // radius 5.
        for (int radius = 1; radius < 6; radius++) {
            List<InfusionContent.PedestalEntity> pedestals = new ArrayList<>();
            for (int x = -radius; x < radius; x++) for (int z = -radius; z < radius; z++) {
                BlockPos ped = pos.offset(x, 0, z);
                if (level.hasChunkAt(ped) && level.getBlockEntity(ped) instanceof InfusionContent.PedestalEntity pedestal
                        && pedestal.item().getItem() instanceof MobAspectItem) pedestals.add(pedestal);
            }
            // Each unordered triple is tried once, in list order.
            for (int a = 0; a < pedestals.size(); a++) for (int b = a + 1; b < pedestals.size(); b++) {
                for (int c = b + 1; c < pedestals.size(); c++) {
                    List<InfusionContent.PedestalEntity> selected = List.of(
                            pedestals.get(a), pedestals.get(b), pedestals.get(c));
                    List<Aspect> aspects = selected.stream()
                            .map(p -> ((MobAspectItem) p.item().getItem()).aspect).toList();
                    String id = RECIPES.get(signature(aspects));
                    if (id == null) continue;
                    boolean infused = selected.stream()
                            .allMatch(p -> ((MobAspectItem) p.item().getItem()).form == 2);
                    // All-infused triples act only on multiples of 1200, every fourth check; at
                    // time 1500 this ends the whole tick without trying other triples.
                    if (infused && time % 1200 != 0) return;
                    boolean same = selected.stream().allMatch(p -> matchesLast(p.item(), level, pos));
                    // Infused tablets only summon once they are already linked to this tablet.
                    if (!infused || same) {
                        if (id.equals("minecraft:skeleton") && level.dimension() == Level.NETHER) id = "minecraft:wither_skeleton";
                        EntityType<?> type = BuiltInRegistries.ENTITY_TYPE.get(ResourceLocation.parse(id));
                        Entity entity = type.create(level);
                        // A non-mob type or a refused spawn ends the tick with nothing consumed or
                        // marked.
                        if (!(entity instanceof net.minecraft.world.entity.Mob mob)) return;
                        mob.moveTo(pos.getX() + .5, pos.getY() + 1, pos.getZ() + .5, 0, 0);
                        mob.finalizeSpawn(server, server.getCurrentDifficultyAt(pos), MobSpawnType.MOB_SUMMONED, null);
                        mob.setPersistenceRequired();
                        if (!server.addFreshEntity(mob)) return;
                        if (!infused) selected.forEach(p -> p.setItem(ItemStack.EMPTY));
                        // aspects follows the order of selected, so each trail takes its own
                        // pedestal's aspect colour; players within 64 blocks receive it.
                        for (int i = 0; i < 3; i++) {
                            BlockPos source = selected.get(i).getBlockPos();
                            PacketDistributor.sendToPlayersNear(server, null, pos.getX() + .5, pos.getY() + .5, pos.getZ() + .5, 64,
                                    new InfusionContent.FxPayload(164, source.getX(), source.getY(), source.getZ(), pos.getX(), pos.getY(), pos.getZ(), aspects.get(i).getColor()));
                        }
                    }
                    // This runs whether or not a summon happened, so infused stacks linked to
                    // another tablet are relinked here and can summon at a later 1200-tick check.
                    if (infused) {
                        selected.forEach(p -> {
                            mark(p.item(), level, pos);
                            p.setItem(p.item());
                        });
                    }
                    return;
                }
            }
        }
    }

    @Override protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("LastCheck", lastCheck);
    }

    @Override protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A save without the key restores the no-check-yet value.
        lastCheck = tag.contains("LastCheck") ? tag.getLong("LastCheck") : Long.MIN_VALUE;
    }
}
