/*
 * Registers the ICHOR research, with a text page and an infusion page keyed "ICHOR", and adds the
 * matching infusion recipe. The recipe uses a nether star centre, four surrounding components and
 * instability 7. `output` and `components` give per-key overrides: `output` returns 2 sky pearls
 * for `SKY_PEARL`, 8 ichor for `ICHOR` and an empty stack otherwise.
 */
package dev.dalmetec.ttmodern;

import dev.dalmetec.tc4modern.InfusionItemRecipes;

import net.minecraft.world.item.ItemStack;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.api.research.ResearchPage;

public final class IchorResearch {
    static void register() {
        var page=new ResearchPage("");
        page.type=ResearchPage.PageType.INFUSION_CRAFTING;
        page.recipeKey="ICHOR";
        new KamiResearch("ICHOR",new AspectList().add(Aspect.MAN,1).add(Aspect.LIGHT,2).add(Aspect.SOUL,1).add(Aspect.TAINT,1),9,8,5,new ItemStack(KamiResources.item(KamiResources.Kind.ICHOR))).setPages(new ResearchPage("ttresearch.page.ICHOR.0"),page).registerResearchItem();
        ThaumicTinkererModern.INFUSION_RECIPES.add(new InfusionItemRecipes.Recipe("ICHOR","ICHOR",()->KamiResources.item(KamiResources.Kind.ICHOR),7,new AspectList().add(Aspect.MAN,32).add(Aspect.LIGHT,32).add(Aspect.SOUL,64),()->net.minecraft.world.item.Items.NETHER_STAR,java.util.List.of(()->net.minecraft.world.item.Items.DIAMOND,()->KamiResources.item(KamiResources.Kind.ENDER_SHARD),()->net.minecraft.world.item.Items.ENDER_EYE,()->KamiResources.item(KamiResources.Kind.NETHER_SHARD))));
    }
    public static ItemStack output(String key) { return key.equals("SKY_PEARL")?new ItemStack(SkyPearl.ITEM.get(),2):key.equals("ICHOR")?new ItemStack(KamiResources.item(KamiResources.Kind.ICHOR),8):ItemStack.EMPTY; }
    /**
     * Other keys return the same list object. For ICHOR, each stack is copied so the caller's
     * stacks stay unchanged, then indices 1 and 3 (the ender and nether shards in the recipe's
     * order) are set to 8. This needs at least four entries.
     */
    public static java.util.List<ItemStack> components(String key, java.util.List<ItemStack> original) { if(!key.equals("ICHOR"))return original;var result=new java.util.ArrayList<ItemStack>();for(var stack:original)result.add(stack.copy());result.get(1).setCount(8);result.get(3).setCount(8);return result; }
}
