/*
 * Registers eight plain items into the shared item register, one per Kind, and exposes them by
 * kind. It also registers one auto-unlocked research clue whose icon is the ender shard. The
 * static block runs on first use of the class, so init() or item() must be reached before the item
 * register is attached to the bus. research() resolves the item, so it only works after
 * registration has completed.
 */
package dev.dalmetec.ttmodern;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.neoforged.neoforge.registries.DeferredItem;

import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchItem;
import thaumcraft.api.research.ResearchPage;

final class KamiResources {
    enum Kind {
        ICHOR("ichor", "ichor"),
        CLOTH("ichor_cloth", "ichorCloth"),
        ICHORIUM("ichorium", "ichorium"),
        NUGGET("ichor_nugget", "ichorNugget"),
        CAP("ichor_cap", "ichorCap"),
        ROD("ichorcloth_rod", "ichorclothRod"),
        NETHER_SHARD("nether_shard", "netherShard"),
        ENDER_SHARD("ender_shard", "enderShard");

        final String id;
        final String original;

        Kind(String id, String original) {
            this.id = id;
            this.original = original;
        }
    }

    /**
     * EnumMap keyed by Kind, filled once in the static block and read by item().
     */
    static final Map<Kind, DeferredItem<Item>> ITEMS = new EnumMap<>(Kind.class);

    static {
        for (Kind kind : Kind.values()) {
            ITEMS.put(kind, KamiRegistries.ITEMS.register(kind.id,
                    () -> new Item(new Item.Properties()
                            .rarity(kind.ordinal() < 6 ? Rarity.EPIC : Rarity.COMMON))));
        }
    }

    /**
     * Empty on purpose: calling it forces class initialization, which runs the static registration
     * loop.
     */
    static void init() {
    }

    /**
     * Unwraps the deferred holder, so it is only usable once the register has fired.
     */
    static Item item(Kind kind) {
        return ITEMS.get(kind).get();
    }

    /**
     * The audit expects this entry at column 7, row 8, marked concealed, stub, auto-unlock and
     * round, with no hidden parents.
     */
    static void research() {
        new ResearchItem("DIMENSION_SHARDS", "THAUMICTINKERER", new AspectList(), 7, 8, 0,
                new ItemStack(item(Kind.ENDER_SHARD))) {
            @Override
            public String getName() {
                // Name and text are resolved through translation keys each time they are asked
                // for, so they follow the current language.
                return Component.translatable("ttresearch.name.DIMENSION_SHARDS").getString();
            }

            public String getText() {
                return Component.translatable("ttresearch.lore.DIMENSION_SHARDS").getString();
            }
        }
                .setConcealed()
                .setStub()
                .setAutoUnlock()
                .setRound()
                .setPages(new ResearchPage[]{new ResearchPage("ttresearch.page.DIMENSION_SHARDS.0")})
                .registerResearchItem();
    }
}
