/*
 * Checks InfusedSoilData on its own, throwing at the first failed expectation. The random is
 * seeded with 42, so the saturation outcome repeats from run to run. It covers filling to the cap,
 * saturation past it, an NBT round trip next to an unrelated key, copies that cannot write back,
 * clamping of overflowing and negative saved amounts, and empty input.
 */
package dev.dalmetec.ttmodern;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

final class InfusedSoilDataAudit {
    private static void check(boolean ok, String label) {
        if (!ok) throw new IllegalStateException("TT infused soil: " + label);
    }

    static void run() {
        InfusedSoilData soil = new InfusedSoilData();
        LegacyRandomSource random = new LegacyRandomSource(42L);
        // Twenty single MAGIC points reach the cap exactly, so all twenty must remain.
        for (int i = 0; i < 20; i++) soil.fertilize(Aspect.MAGIC, random);
        check(soil.aspects().getAmount(Aspect.MAGIC) == 20,
                "compound aspects retained unlike seed tendencies");
        // A twenty-first point, of another aspect, must leave the total at 20.
        soil.fertilize(Aspect.AIR, random);
        check(soil.aspects().visSize() == 20, "fertilization randomly saturates at twenty");

        CompoundTag tag = new CompoundTag();
        // An unrelated key proves that write touches only "aspectList".
        tag.putString("unrelated", "kept");
        soil.write(tag);
        InfusedSoilData restored = new InfusedSoilData();
        restored.read(tag);
        check(restored.aspects().aspects.equals(soil.aspects().aspects)
                && tag.getString("unrelated").equals("kept"), "legacy aspectList round trip preserves other fields");
        AspectList copy = restored.aspects();
        // Adding to the returned copy must leave the reservoir total at 20.
        copy.add(Aspect.FIRE, 100);
        check(restored.aspects().visSize() == 20, "defensive read");

        // Two maximum amounts would overflow if summed, and -1 is negative. read must clamp the
        // total to 20 and skip WATER.
        AspectList hostile = new AspectList()
                .add(Aspect.MAGIC, Integer.MAX_VALUE)
                .add(Aspect.AIR, Integer.MAX_VALUE)
                .add(Aspect.WATER, -1);
        CompoundTag saved = new CompoundTag();
        hostile.writeToNBT(saved);
        tag.put("aspectList", saved);
        restored.read(tag);
        check(restored.aspects().visSize() == 20 && restored.aspects().getAmount(Aspect.WATER) == 0,
                "overflow and negative saved weights bounded");
        // A tag without "aspectList" reads as an empty reservoir, and a null aspect is ignored by
        // fertilize.
        restored.read(new CompoundTag());
        restored.fertilize(null, random);
        check(restored.aspects().visSize() == 0, "empty save and generic seed safe");
        System.out.println("TT INFUSED SOIL DATA AUDIT: ALL PASS (compound reservoir,cap twenty,legacy NBT,"
                + "defensive copies,malformed saves)");
    }
}
