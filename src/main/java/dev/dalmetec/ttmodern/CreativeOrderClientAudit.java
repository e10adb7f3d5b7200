/*
 * Checks the first registered creative tab in six client languages against the mod's lang files
 * and a JSON name mapping read from ../tools. For each language it loads the live language,
 * compares every lang key and rebuilds the tab. It then checks the localized item names, the
 * leading charged wands, the tab icon, the name order after the wands, the soul mould set and how
 * often each registered item appears. Any mismatch throws through check, and the language active
 * beforehand is reinjected in every case.
 */
package dev.dalmetec.ttmodern;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.dalmetec.tc4modern.WandData;
import dev.dalmetec.tc4modern.WandParts;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.core.RegistryAccess;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;

/** Verifies the real creative tab contents, order and item names across client languages. */
final class CreativeOrderClientAudit {
    static void run(Minecraft mc) {
        Language previous = Language.getInstance();
        JsonObject originalNames;
        // Paths are relative to the working directory; a missing mapping stops the run before any
        // language is changed.
        try (var reader = Files.newBufferedReader(Path.of("..", "tools", "original-item-names.json"))) {
            originalNames = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException error) {
            throw new IllegalStateException("Original name mapping unavailable", error);
        }
        try {
            for (String locale : List.of("en_us", "ru_ru", "de_de", "fr_fr", "ko_kr", "zh_cn")) {
                // en_us is loaded under each locale, so keys missing from the locale read in
                // English.
                Language.inject(ClientLanguage.loadFrom(mc.getResourceManager(), List.of("en_us", locale), false));
                try (var reader = Files.newBufferedReader(Path.of("..", "src", "main", "resources", "assets",
                        "ttinkerer", "lang", locale + ".json"))) {
                    var expected = JsonParser.parseReader(reader).getAsJsonObject();
                    // Numeric specifiers in expected values become string ones before comparing,
                    // so %.1f becomes %s and %2$d becomes %2$s, the captured group keeping the
                    // argument index.
                    var numeric = Pattern.compile("%(\\d+\\$)?[\\d.]*[df]");
                    for (var entry : expected.entrySet()) {
                        var value = numeric.matcher(entry.getValue().getAsString()).replaceAll("%$1s");
                        check(Language.getInstance().getOrDefault(entry.getKey()).equals(value),
                                "native language key " + locale + " " + entry.getKey() + " expected=" + value
                                        + " actual=" + Language.getInstance().getOrDefault(entry.getKey()));
                    }
                } catch (IOException error) {
                    throw new IllegalStateException("Locale oracle unavailable", error);
                }
                // Builds the first tab from the mod's tab register with default feature flags,
                // operator items enabled and an empty registry access.
                CreativeModeTab tab = ThaumicTinkererModern.TABS.getEntries().iterator().next().get();
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters(FeatureFlags.DEFAULT_FLAGS, true,
                        RegistryAccess.EMPTY));
                var stacks = new ArrayList<>(tab.getDisplayItems());
                for (ItemStack stack : stacks) {
                    // Wands are left out of the name check and are verified by parts and vis
                    // below.
                    if (WandData.isWand(stack)) {
                        continue;
                    }
                    String key = stack.getDescriptionId();
                    check(originalNames.has(key), "original name mapping " + key);
                    JsonObject original = originalNames.getAsJsonObject(key);
                    // The mapping gives a translation key per locale for each description id; the
                    // hover name must equal that key translated in the language now loaded.
                    String source = original.get(locale).getAsString();
                    check(stack.getHoverName().getString().equals(Component.translatable(source).getString()),
                            "actual localized item name " + locale + " " + key);
                }
                // The tab starts with one wand, or with two when KamiStartupConfig.enabled() is
                // true, and at least one item must follow them.
                int prelude = KamiStartupConfig.enabled() ? 2 : 1;
                check(stacks.size() > prelude, "nonempty native creative tab");
                for (int i = 0; i < prelude; i++) {
                    ItemStack wand = stacks.get(i);
                    // Wand 0 needs a thaumium cap, a silverwood rod and 10,000 of each primal
                    // aspect; wand 1 needs ICHOR, ICHORCLOTH and 100,000.
                    check(WandParts.cap(wand).tag().equals(i == 0 ? "thaumium" : "ICHOR"), "wand cap");
                    check(WandParts.rod(wand).tag().equals(i == 0 ? "silverwood" : "ICHORCLOTH"), "wand rod");
                    for (Aspect aspect : Aspect.getPrimalAspects()) {
                        check(WandData.get(wand, aspect) == (i == 0 ? 10_000 : 100_000), "charged primal vis");
                    }
                }
                // The tab icon must match the last wand in both item and components, at index 0 or
                // 1.
                check(ItemStack.isSameItemSameComponents(tab.getIconItem(), stacks.get(prelude - 1)), "original last wand icon");
                // Comparison starts at the pair (prelude, prelude + 1), so only items after the
                // wands must follow case-insensitive name order, and equal names pass.
                for (int i = prelude + 1; i < stacks.size(); i++) {
                    check(stacks.get(i - 1).getHoverName().getString().compareToIgnoreCase(stacks.get(i).getHoverName().getString()) <= 0,
                            "localized order " + locale);
                }
                // Requires exactly 30 moulds with distinct patterns, one of them blank, that
                // include every pattern in SUMMON_ORDER.
                var moulds = stacks.stream().filter(s -> s.getItem() instanceof SoulMouldItem).map(SoulMouldItem::pattern).toList();
                check(moulds.size() == 30 && moulds.contains("") && new HashSet<>(moulds).size() == 30
                        && moulds.containsAll(MobAspects.SUMMON_ORDER), "original blank plus 29 species moulds");

                for (var entry : ThaumicTinkererModern.itemEntries().toList()) {
                    Item item = entry.get();
                    // Counted only after the wands; && binds tighter than ||, so form 1 matters
                    // only for MobAspectItem, and the expected count is 0, one per primal aspect
                    // for infused seeds, 30 for moulds, or else 1.
                    long count = stacks.subList(prelude, stacks.size()).stream().filter(s -> s.is(item)).count();
                    check(count == (item instanceof LegacyCropEggItem || item instanceof MobAspectItem aspect && aspect.form == 1
                            ? 0 : item instanceof InfusedSeedsItem ? Aspect.getPrimalAspects().size()
                            : item instanceof SoulMouldItem ? 30 : 1), "exact creative multiplicity " + entry.getId());
                }
            }
        } finally {
            // Runs even when a check throws, so a failure does not leave the last tested language
            // active.
            Language.inject(previous);
        }
        System.out.println("TT CREATIVE ORDER CLIENT AUDIT: ALL PASS (native tab EN/RU/DE/FR/KO/ZH,"
                + "charged prelude,icon,all entry multiplicities)");
    }

    /**
     * Throws on the first false condition, so run stops at that check with the message prefixed.
     */
    private static void check(boolean ok, String message) {
        if (!ok) {
            throw new IllegalStateException("Creative order: " + message);
        }
    }
}
