/*
 * Checks at runtime that InfusedSeedData survives writing to and reading from a stack and a full
 * stack save, and that writing keeps unrelated stack data intact. It also checks that both
 * accessors return copies and that malformed NBT is bounded. The growth and transfer bounds at 50
 * water or air must give their fixed values. Any failed check throws IllegalStateException.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Each check depends on the stack and data built by the steps before it, so the order of steps
 * matters.
 */
final class InfusedSeedDataAudit {
   private static void check(boolean ok, String label) {
      if (!ok) throw new IllegalStateException("TT seed data: " + label);
   }

   static void run(ServerLevel level) {
      // A seed is item identity plus custom data. These fixed fields catch an
      // accidental replacement of the current stack instead of preserving and
      // merely adding the two known aspect keys.
      ItemStack stack = new ItemStack(Items.WHEAT_SEEDS, 3);
      // The unrelated key, the custom name and the count of 3 are later compared to show that
      // write merges into the existing data.
      CompoundTag extra = new CompoundTag();
      extra.putString("unrelated", "keep");
      stack.set(DataComponents.CUSTOM_DATA, CustomData.of(extra));
      stack.set(DataComponents.CUSTOM_NAME, Component.literal("seed data fixture"));

      AspectList requested = new AspectList().add(Aspect.AIR, 7).add(Aspect.WATER, 11);
      // Changing requested after this call must not reach data, because the compact constructor
      // builds a new AspectList.
      InfusedSeedData data = new InfusedSeedData(Aspect.MAGIC, requested);
      requested.add(Aspect.FIRE, 50);
      check(data.amount(Aspect.FIRE) == 0, "defensive constructor copy");
      data.write(stack);
      InfusedSeedData memory = InfusedSeedData.read(stack);
      check(memory.mainAspect() == Aspect.MAGIC && memory.amount(Aspect.AIR) == 7
            && memory.amount(Aspect.WATER) == 11, "compound seed and primal tendencies roundtrip");
      // Adds to the copy that tendencies() returns, so the stored 0 FIRE must stay 0.
      memory.tendencies().add(Aspect.FIRE, 20);
      check(memory.amount(Aspect.FIRE) == 0, "defensive accessor copy");
      check(stack.getCount() == 3
            && stack.get(DataComponents.CUSTOM_NAME).getString().equals("seed data fixture")
            && stack.get(DataComponents.CUSTOM_DATA).copyTag().getString("unrelated").equals("keep"),
            "other stack components preserved");
      // A save and parse with registry access tests the full stack codec, not just the custom-data
      // tag.
      ItemStack reloaded = ItemStack.parse(level.registryAccess(), stack.save(level.registryAccess())).orElseThrow();
      check(InfusedSeedData.read(reloaded).mainAspect() == Aspect.MAGIC
            && InfusedSeedData.read(reloaded).amount(Aspect.WATER) == 11, "native full-stack codec");
      // Read the stored compound with the plain AspectList reader.
      CompoundTag snapshot = stack.get(DataComponents.CUSTOM_DATA).copyTag();
      AspectList nbt = new AspectList();
      // Reading the stored compound with the plain AspectList reader shows the field keeps the
      // AspectList NBT layout.
      nbt.readFromNBT(snapshot.getCompound("aspectTendencies"));
      check(nbt.getAmount(Aspect.AIR) == 7 && nbt.getAmount(Aspect.WATER) == 11, "original AspectList NBT layout");

      // Plain seeds carry no custom data; reading one must not add any.
      ItemStack generic = new ItemStack(Items.WHEAT_SEEDS);
      // read works on a copied tag with an empty default, so a plain stack yields a null main
      // aspect and gains no component.
      check(InfusedSeedData.read(generic).mainAspect() == null
            && !generic.has(DataComponents.CUSTOM_DATA), "generic read safe and nonmutating");

      // Unknown keys, duplicates and oversized amounts.
      CompoundTag forged = new CompoundTag();
      // The list holds one unknown key, a duplicated key and another key, each with
      // Integer.MAX_VALUE as its amount.
      ListTag duplicate = new ListTag();
      for (String key : new String[] { "unknown", "aer", "aer", "aqua" }) {
         CompoundTag entry = new CompoundTag();
         entry.putString("key", key);
         entry.putInt("amount", Integer.MAX_VALUE);
         duplicate.add(entry);
      }
      CompoundTag wrapper = new CompoundTag();
      wrapper.put("Aspects", duplicate);
      forged.put("aspectTendencies", wrapper);
      // The first accepted entry takes all 50 of the cap and the later ones add 0, so the total is
      // exactly 50. With the squares capped at 2500, both bounds stay positive.
      InfusedSeedData bounded = InfusedSeedData.read(forged);
      check(bounded.tendencies().visSize() == InfusedSeedData.MAX_TENDENCIES
            && bounded.growthBound() > 0 && bounded.transferBound() > 0,
            "malformed duplicates bounded without integer overflow");
      // Guard the two original "fastest" results.
      InfusedSeedData water = new InfusedSeedData(Aspect.WATER,
            new AspectList().add(Aspect.WATER, 50));
      InfusedSeedData air = new InfusedSeedData(Aspect.AIR,
            new AspectList().add(Aspect.AIR, 50));
      // For 50 water the growth bound is (2510 - 2500) * 6 = 60. For 50 air the transfer bound is
      // (2550 - 2500) * 10 = 500.
      check(water.growthBound() == 60 && air.transferBound() == 500,
            "original fastest growth/transfer bounds");
      System.out.println("TT SEED DATA AUDIT: ALL PASS (legacy NBT,compound aspects,"
            + "defensive copies,native stack codec,components,generic seeds,malformed bounds,"
            + "original growth formulas)");
   }
}
