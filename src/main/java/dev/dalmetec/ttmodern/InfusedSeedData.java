package dev.dalmetec.ttmodern;

import java.util.Map;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

// Seed identity and tendencies, stored in the stack's custom data using the
// AspectList NBT layout.
record InfusedSeedData(Aspect mainAspect, AspectList tendencies) {
   /**
    * The cap applies to the sum of all tendencies, not to each aspect.
    */
   static final int MAX_TENDENCIES = 50;

   /**
    * mainAspect is not filtered and may be null or non-primal. Tendencies are capped in map
    * iteration order: 30 air then 30 water keeps air 30 and water 20.
    */
   InfusedSeedData {
      AspectList clean = new AspectList();
      int available = MAX_TENDENCIES;
      // Data may be hand-edited: keep only primal, non-negative amounts and cap
      // the total so the growth/transfer formulas cannot overflow.
      if (tendencies != null) for (Map.Entry<Aspect, Integer> entry : tendencies.aspects.entrySet()) {
         Aspect aspect = entry.getKey();
         if (aspect != null && aspect.isPrimal() && entry.getValue() != null && entry.getValue() >= 0) {
            int amount = Math.min(available, entry.getValue());
            clean.add(aspect, amount);
            available -= amount;
         }
      }
      // The field always holds a new list, so later edits to the caller's list do not reach this
      // record.
      tendencies = clean;
   }

   // Copy AspectList because its public map otherwise becomes mutable aliasing.
   @Override
   public AspectList tendencies() { return tendencies.copy(); }

   static InfusedSeedData read(ItemStack stack) {
      // A stack without custom data reads an empty tag and is not modified.
      return read(stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag());
   }

   // Read the nested compounds directly so each entry is validated and capped.
   static InfusedSeedData read(CompoundTag root) {
      Aspect main = null;
      // The main aspect is the first known key with a positive amount. A missing compound gives an
      // empty list and a null main.
      ListTag aspects = root.getCompound("mainAspect").getList("Aspects", Tag.TAG_COMPOUND);
      for (Tag raw : aspects) {
         // getList with TAG_COMPOUND returns only compound lists, so the cast holds.
         CompoundTag entry = (CompoundTag) raw;
         Aspect aspect = Aspect.getAspect(entry.getString("key"));
         if (aspect != null && entry.getInt("amount") > 0) { main = aspect; break; }
      }
      AspectList tendencies = new AspectList();
      int available = MAX_TENDENCIES;
      for (Tag raw : root.getCompound("aspectTendencies").getList("Aspects", Tag.TAG_COMPOUND)) {
         CompoundTag entry = (CompoundTag) raw;
         Aspect aspect = Aspect.getAspect(entry.getString("key"));
         if (aspect != null && aspect.isPrimal() && entry.getInt("amount") >= 0) {
            // Duplicates add up, but the running allowance keeps the total at or below 50.
            // Integer.MAX_VALUE becomes 50 and leaves 0 for later entries.
            int amount = Math.min(available, entry.getInt("amount"));
            tendencies.add(aspect, amount);
            available -= amount;
         }
      }
      return new InfusedSeedData(main, tendencies);
   }

   void write(ItemStack stack) {
      // Starting from the existing tag keeps unrelated keys; only the two aspect keys are
      // replaced.
      CompoundTag root = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
      write(root);
      stack.set(DataComponents.CUSTOM_DATA, CustomData.of(root));
   }

   void write(CompoundTag root) {
      CompoundTag main = new CompoundTag();
      AspectList mainList = new AspectList();
      // Stored with amount 1 because read() accepts only positive amounts.
      if (mainAspect != null) mainList.add(mainAspect, 1);
      // A null identity is written as an empty AspectList in the same field.
      mainList.writeToNBT(main);
      root.put("mainAspect", main);
      CompoundTag tendencies = new CompoundTag();
      this.tendencies.writeToNBT(tendencies);
      root.put("aspectTendencies", tendencies);
   }

   int amount(Aspect aspect) { return tendencies.getAmount(aspect); }

   // Growth and transfer bounds; the fastest values are reached at 50 water/air.
   int growthBound() { return (2510 - amount(Aspect.WATER) * amount(Aspect.WATER)) * 6; }
   int transferBound() { return (2550 - amount(Aspect.AIR) * amount(Aspect.AIR)) * 10; }
}
