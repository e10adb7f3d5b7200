package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.ArcaneRecipes;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import thaumcraft.api.IVisDiscountGear;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.crafting.ArcanePattern;
import thaumcraft.api.research.ResearchPage;

/**
 * Ichorcloth armor: defense 3/8/6/3, enchantability 20, always foil, epic and unbreakable. Worn
 * pieces lower every primal's wand cost (4+4+4+3 = 15 percent for the full set); their damage
 * absorption comes from KamiArmorProtection. The four awakened pieces extend this class.
 */
public class KamiArmor extends ArmorItem implements IVisDiscountGear {
    static final DeferredRegister<ArmorMaterial> MATERIALS = DeferredRegister.create(Registries.ARMOR_MATERIAL, "ttinkerer");

    /** Defense per piece from the type; the layer names textures/models/armor/ichor_layer_1/2. */
    static final DeferredHolder<ArmorMaterial, ArmorMaterial> MATERIAL = MATERIALS.register("ichor", () -> {
        Map<ArmorItem.Type, Integer> defense = new EnumMap<>(ArmorItem.Type.class);
        defense.put(ArmorItem.Type.HELMET, 3);
        defense.put(ArmorItem.Type.CHESTPLATE, 8);
        defense.put(ArmorItem.Type.LEGGINGS, 6);
        defense.put(ArmorItem.Type.BOOTS, 3);
        return new ArmorMaterial(defense, 20, SoundEvents.ARMOR_EQUIP_NETHERITE, () -> Ingredient.EMPTY,
                List.of(new ArmorMaterial.Layer(ResourceLocation.fromNamespaceAndPath("ttinkerer", "ichor"))), 0.0F, 0.0F);
    });

    /** Piece types in HEAD, CHEST, LEGS, FEET order, the order of ITEMS. */
    static final List<ArmorItem.Type> TYPES = List.of(ArmorItem.Type.HELMET, ArmorItem.Type.CHESTPLATE,
            ArmorItem.Type.LEGGINGS, ArmorItem.Type.BOOTS);

    static final List<DeferredItem<KamiArmor>> ITEMS = List.of(
            KamiRegistries.ITEMS.register("ichor_helm", () -> new KamiArmor(ArmorItem.Type.HELMET)),
            KamiRegistries.ITEMS.register("ichor_chest", () -> new KamiArmor(ArmorItem.Type.CHESTPLATE)),
            KamiRegistries.ITEMS.register("ichor_legs", () -> new KamiArmor(ArmorItem.Type.LEGGINGS)),
            KamiRegistries.ITEMS.register("ichor_boots", () -> new KamiArmor(ArmorItem.Type.BOOTS)));

    public KamiArmor(ArmorItem.Type type) {
        // KamiTools.properties() gives EPIC and the unbreakable component; no durability is set,
        // so the stack is never damageable.
        super(MATERIAL, type, KamiTools.properties());
    }

    /**
     * Loads the class (queuing the four items) and attaches the material register, which like
     * the KAMI registers is attached only when KAMI is enabled.
     */
    static void init(IEventBus bus) {
        if (KamiStartupConfig.enabled()) MATERIALS.register(bus);
    }

    @Override public boolean isFoil(ItemStack stack) { return true; }

    /** Helm, chest and legs give 4 percent, boots 3, for every aspect. */
    @Override public int getVisDiscount(ItemStack stack, Player player, Aspect aspect) {
        return getType() == ArmorItem.Type.BOOTS ? 3 : 4;
    }

    @Override public ResourceLocation getArmorTexture(ItemStack stack, Entity entity, EquipmentSlot slot,
                                                     ArmorMaterial.Layer layer, boolean innerModel) {
        return ResourceLocation.fromNamespaceAndPath("ttinkerer",
                "textures/models/armor/ichor_layer_" + (innerModel ? 2 : 1) + ".png");
    }

    /** A sneaking use switches an awakened piece on or off; any other use equips as usual. */
    @Override public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (this instanceof AwakenedArmorItem && player.isShiftKeyDown()) {
            if (!level.isClientSide) AwakenedArmorItem.toggle(stack);
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        return super.use(level, player, hand);
    }

    static void research() {
        KamiResearch r = new KamiResearch("ICHORCLOTH_ARMOR",
                new AspectList().add(Aspect.ARMOR, 2).add(Aspect.CLOTH, 1).add(Aspect.LIGHT, 1).add(Aspect.MAGIC, 1),
                17, 5, 5, new ItemStack(ITEMS.get(1).get()));
        r.setParents("ICHOR_CLOTH");
        r.setPages(FocusResearch.text("ICHORCLOTH_ARMOR", 0),
                MagnetResearch.page("ICHORCLOTH_HELM", ResearchPage.PageType.ARCANE_CRAFTING),
                MagnetResearch.page("ICHORCLOTH_CHEST", ResearchPage.PageType.ARCANE_CRAFTING),
                MagnetResearch.page("ICHORCLOTH_LEGS", ResearchPage.PageType.ARCANE_CRAFTING),
                MagnetResearch.page("ICHORCLOTH_BOOTS", ResearchPage.PageType.ARCANE_CRAFTING)).registerResearchItem();
        String[] keys = {"ICHORCLOTH_HELM", "ICHORCLOTH_CHEST", "ICHORCLOTH_LEGS", "ICHORCLOTH_BOOTS"};
        // Rows of a 3x3 grid; C is ichor cloth and a space an empty slot.
        String[] patterns = {"CCCC C   ", "C CCCCCCC", "CCCC CC C", "C CC C   "};
        Aspect[] costs = {Aspect.WATER, Aspect.AIR, Aspect.FIRE, Aspect.EARTH};
        for (int i = 0; i < 4; i++) {
            ArrayList<Ingredient> ingredients = new ArrayList<>();
            ArrayList<Predicate<ItemStack>> predicates = new ArrayList<>();
            for (char c : patterns[i].toCharArray()) {
                Ingredient ingredient = c == ' ' ? Ingredient.EMPTY : Ingredient.of(KamiResources.item(KamiResources.Kind.CLOTH));
                ingredients.add(ingredient);
                predicates.add(c == ' ' ? null : ingredient::test);
            }
            ThaumicTinkererModern.ARCANE_RECIPES.add(new ArcaneRecipes.Entry(keys[i], "ICHORCLOTH_ARMOR", 3, 3, ingredients,
                    new ItemStack(ITEMS.get(i).get()), new AspectList().add(costs[i], 75),
                    new ArcanePattern("ICHORCLOTH_ARMOR", 3, 3, predicates)));
        }
    }
}
