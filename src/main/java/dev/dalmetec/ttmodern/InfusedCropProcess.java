package dev.dalmetec.ttmodern;

import java.util.Arrays;
import java.util.List;

import net.minecraft.util.RandomSource;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;
import thaumcraft.common.lib.research.ResearchManager;

/** Tick logic for infused crops: growth, aspect transfer between neighbors and mutation. */
final class InfusedCropProcess {
	private InfusedCropProcess() {}
	record Transfer(int neighbor, InfusedSeedData recipient, InfusedSeedData donor, Aspect aspect) {}

	static int grow(InfusedSeedData data, int age, int light, RandomSource random) {
		// A crop grows one stage per successful trial, needs light of 9 or more, and stops at age
		// 7. The chance is 1 in growthBound.
		return light >= 9 && age < 7 && random.nextInt(data.growthBound()) == 0 ? age + 1 : age;
	}

	/**
	 * Decides one aspect transfer from the first eligible neighbor in list order.
	 * Compound neighbors are debited, primal neighbors give one point up to five without debit,
	 * and the recipient's total is kept at or below 50. Returns null when nothing is transferred.
	 */
	static Transfer transfer(InfusedSeedData data, List<InfusedSeedData> neighbors, RandomSource random) {
		// The trial draws from the RNG before the aspect checks, so every call consumes one value.
		// A null or primal main aspect never receives.
		if (random.nextInt(data.transferBound()) != 0 || data.mainAspect()==null || data.mainAspect().isPrimal())
			return null;
		for (int i=0;i<neighbors.size();i++) {
			InfusedSeedData neighbor = neighbors.get(i);
			if (neighbor==null || neighbor.mainAspect()==null)
				continue;
			AspectList own = data.tendencies();
			AspectList other = neighbor.tendencies();
			Aspect aspect = neighbor.mainAspect();
			if (!aspect.isPrimal()) {
				Aspect[] choices = other.getAspects();
				// A compound neighbor with no tendencies ends the whole search instead of skipping
				// to the next neighbor.
				if (choices.length == 0)
					return null;
				aspect = choices[random.nextInt(choices.length)];
				// A weaker donor also ends the search. Equal amounts still transfer, including 0
				// against 0, where the donor stays at zero.
				if (other.getAmount(aspect) < own.getAmount(aspect))
					return null;
				own.add(aspect, 1);
				other.reduce(aspect, 1);
				saturate(own, 50, random);
				return new Transfer(i, new InfusedSeedData(data.mainAspect(), own),
					new InfusedSeedData(neighbor.mainAspect(), other), aspect);
			} else if (own.getAmount(aspect) < 5) {
				own.add(aspect, 1);
				saturate(own, 50, random);
				return new Transfer(i, new InfusedSeedData(data.mainAspect(), own), neighbor, aspect);
			}
		}
		return null;
	}

	/** Removes single points from random present aspects until the total is at most {@code maximum}. */
	static void saturate(AspectList list, int maximum, RandomSource random) {
		while (list.visSize() > maximum) {
			// Zero-valued entries can remain in the list, so only positive amounts are candidates.
			List<Aspect> candidates = Arrays.stream(list.getAspects()).filter(a -> list.getAmount(a) > 0).toList();
			// The break prevents an endless loop when the total exceeds the maximum but no amount
			// is positive.
			if (candidates.isEmpty())
				break;
			list.remove(candidates.get(random.nextInt(candidates.size())), 1);
		}
	}

	static Aspect mutate(InfusedSeedData data, int age, AspectList soil, RandomSource random) {
		if (age < 7 || data.mainAspect()==null || soil==null)
			return data.mainAspect();
		for (Aspect host : soil.getAspects()) {
			// The chance is (fire+1)*amount² in 10, with the amount clamped to 0..20. For example,
			// fire 0 and amount 3 give 9 in 10, and amount 4 always passes.
			int amount = Math.min(20, Math.max(0, soil.getAmount(host)));
			if (random.nextInt(10) < (data.amount(Aspect.FIRE)+1) * amount * amount) {
				// The first host whose trial passes and has a combination wins. A null result
				// moves on to the next host.
				Aspect combo = ResearchManager.getCombinationResult(host, data.mainAspect());
				if (combo != null)
					return combo;
			}
		}
		return data.mainAspect();
	}
}
