/*
 * Drives `InfusedCropProcess.grow`, `transfer` and `mutate` with two scripted random sources, then
 * compares the returned ages, Transfer records and aspects to hand-worked expectations. `zero`
 * passes every chance, and `fail` fails every chance with a bound above one. One depleted donor is
 * round-tripped through NBT before it is used again. The first mismatch throws.
 */
package dev.dalmetec.ttmodern;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.levelgen.LegacyRandomSource;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.common.lib.research.ResearchManager;

final class InfusedCropProcessAudit {
	private static void check(boolean ok, String label) {
		if (!ok)
			throw new IllegalStateException("TT crop process: " + label);
	}

	private static InfusedSeedData seed(Aspect main, AspectList tendencies) {
		return new InfusedSeedData(main, tendencies);
	}

	static void run() {
		// Every `nextInt(n)==0` trial succeeds, and random picks take index 0. A bound of zero or
		// less throws, so a zero bound or an empty choice list reaching `nextInt` fails loudly.
		LegacyRandomSource zero = new LegacyRandomSource(0) {
			public int nextInt(int bound){ if(bound<=0) throw new IllegalStateException("nonpositive crop RNG"); return 0; }
		};
		// `bound-1` is nonzero for any bound above one, so the chance tests in `grow`, `transfer`
		// and `mutate` all fail.
		LegacyRandomSource fail = new LegacyRandomSource(0) { public int nextInt(int bound){ return bound-1; } };
		InfusedSeedData compound = seed(Aspect.MAGIC, new AspectList());
		InfusedSeedData primal = seed(Aspect.AIR, new AspectList());
		// `grow` needs light of at least 9 and age below 7. Light 8 stays at 0, light 9 goes to 1,
		// age 7 stays at 7, and a failed chance keeps 3.
		check(InfusedCropProcess.grow(compound, 0, 8, zero)==0 && InfusedCropProcess.grow(compound,0,9,zero)==1
			&& InfusedCropProcess.grow(compound,7,15,zero)==7 && InfusedCropProcess.grow(compound,3,15,fail)==3,
			"light nine/one stage/maturity/chance");

		// A compound recipient with a primal AIR neighbor gains 1 AIR, and the donor returned is
		// the same unchanged instance.
		InfusedCropProcess.Transfer transfer = InfusedCropProcess.transfer(compound, List.of(primal), zero);
		check(transfer.recipient().amount(Aspect.AIR)==1 && transfer.donor()==primal, "primal neighbor gives one without debit");
		check(InfusedCropProcess.transfer(primal, List.of(primal), zero)==null
			&& InfusedCropProcess.transfer(compound,List.of(primal),fail)==null, "primal recipient and failed trial do not exchange");
		// AIR is already 5, so neighbor 0 is skipped and the search moves on to the FIRE neighbor
		// at index 1.
		InfusedSeedData capped = seed(Aspect.MAGIC, new AspectList().add(Aspect.AIR,5));
		transfer = InfusedCropProcess.transfer(capped, List.of(primal, seed(Aspect.FIRE,new AspectList())), zero);
		check(transfer.neighbor()==1 && transfer.recipient().amount(Aspect.AIR)==5 && transfer.recipient().amount(Aspect.FIRE)==1,
			"skip capped primal and continue direction order");

		// `zero` picks the donor's only aspect, WATER. The recipient's 0 does not exceed the
		// donor's 1, so the point moves and leaves the donor at zero with its WATER key still
		// present.
		InfusedSeedData donor = seed(Aspect.LIGHT, new AspectList().add(Aspect.WATER, 1));
		transfer = InfusedCropProcess.transfer(compound, List.of(donor), zero);
		check(transfer.recipient().amount(Aspect.WATER)==1 && transfer.donor().amount(Aspect.WATER)==0
			&& transfer.donor().tendencies().aspects.containsKey(Aspect.WATER), "compound transfer debits and retains zero entry");
		CompoundTag tag = new CompoundTag();
		transfer.donor().write(tag);
		// The write/read round trip must keep the zero WATER key. Transferring again then succeeds
		// because 0 is not below 0, and the donor stays at 0.
		InfusedSeedData depleted = InfusedSeedData.read(tag);
		check(depleted.tendencies().aspects.containsKey(Aspect.WATER), "zero entry persists through original NBT");
		transfer = InfusedCropProcess.transfer(compound, List.of(depleted), zero);
		check(transfer.recipient().amount(Aspect.WATER)==1 && transfer.donor().amount(Aspect.WATER)==0, "legacy zero donor edge case preserved");
		// A compound neighbor with no tendencies returns null at once; the primal neighbor after
		// it is never tried.
		check(InfusedCropProcess.transfer(compound,List.of(seed(Aspect.LIGHT,new AspectList()),primal),zero)==null, "empty compound neighbor ends search");
		// The recipient's WATER 2 exceeds the donor's 1, so the method returns null without trying
		// the primal neighbor.
		check(InfusedCropProcess.transfer(seed(Aspect.MAGIC,new AspectList().add(Aspect.WATER,2)),List.of(donor,primal),zero)==null, "weaker compound donor ends search");

		// WATER 50 plus one AIR makes 51, and saturation removes a point to bring the total back
		// to 50.
		InfusedSeedData full = seed(Aspect.MAGIC, new AspectList().add(Aspect.WATER, 50));
		transfer = InfusedCropProcess.transfer(full, List.of(primal), zero);
		check(transfer.recipient().tendencies().visSize()==50, "random saturation retains total fifty");

		// Soil WATER 1 and FIRE 0 give a threshold of (0+1)*1*1 = 1. `zero` rolls 0 < 1 and
		// combines, while `fail` rolls 9 and keeps EARTH.
		AspectList soil = new AspectList().add(Aspect.WATER, 1);
		check(InfusedCropProcess.mutate(seed(Aspect.EARTH,new AspectList()),7,soil,zero)
			== ResearchManager.getCombinationResult(Aspect.WATER, Aspect.EARTH), "original mature soil combination");
		check(InfusedCropProcess.mutate(seed(Aspect.EARTH,new AspectList()),6,soil,zero)==Aspect.EARTH
			&& InfusedCropProcess.mutate(seed(Aspect.EARTH,new AspectList()),7,soil,fail)==Aspect.EARTH,
			"immature and failed mutation retain main aspect");
		System.out.println("TT CROP PROCESS AUDIT: ALL PASS " +
			"(growth/light,primal/compound transfer,zero donor/NBT,direction/early exits,cap fifty,mature soil combinations)");
	}
}
