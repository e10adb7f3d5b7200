/*
 * Draws the enchanter container and turns its regions into clicks and tooltips. Each background
 * pass rebuilds the hit list, and render and mouseClicked then read it, so clicks and tooltips
 * follow the last drawn frame. The offer row comes from replaying the menu's selected ranks into a
 * scratch EnchanterSelection and then probing each unselected enchantment at level one. Clicks go
 * to the server as menu button ids: 0 for start, 1 + index * 3 for an enchantment icon, and the
 * next two ids for its + and − buttons.
 */
package dev.dalmetec.ttmodern;

import com.mojang.blaze3d.systems.RenderSystem;

import dev.dalmetec.tc4modern.ClientKnowledge;
import dev.dalmetec.tc4modern.ResearchProgress;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Inventory;

import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

/**
 * Enchanter screen: lists the enchantments the tool can still take, the chosen ones with
 * level buttons, and the progress of each primal aspect.
 */
public final class EnchanterScreen extends AbstractContainerScreen<EnchanterMenu> {
	private static final ResourceLocation TEXTURE =
			ResourceLocation.fromNamespaceAndPath("ttinkerer", "textures/gui/enchanter.png");
	/**
	 * Screen rectangle paired with the menu button id it sends; -1 marks a tooltip-only region
	 * that mouseClicked skips.
	 */
	private record Hit(int x, int y, int width, int height, int button, List<Component> tooltip) {
		boolean contains(double mx, double my) {
			return mx >= x && mx < x + width && my >= y && my < y + height;
		}
	}
	/**
	 * Rebuilt from scratch in renderBg every frame; list order decides which region wins a click
	 * or tooltip, earliest first.
	 */
	private final List<Hit> hits = new ArrayList<>();

	public EnchanterScreen(EnchanterMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}
	/**
	 * Lists up to 16 menu indices (two rows of eight) that could still be added; empty while the
	 * level is missing or the menu is working, which also hides the offer icons.
	 */
	private List<Integer> available() {
		var list = new ArrayList<Integer>();
		if (this.minecraft.level == null || this.menu.working()) return list;
		// ResearchProgress.completed reads knowledge from a tag under this key, so the client copy
		// is wrapped the same way.
		var mirror = new CompoundTag();
		mirror.put("tc4modern_knowledge", ClientKnowledge.knowledge.copy());
		var known = ResearchProgress.completed(mirror);
		var trial = new EnchanterSelection();
		var tool = this.menu.slots.get(0).getItem();
		for (int i = 0; i < 40; i++) {
			// A new entry is always stored at level one, so each selected enchantment is added
			// first and then set to its real rank, making the mirror match the menu before
			// candidates are checked against it.
			if (this.menu.rank(i) <= 0) continue;
			trial.change(this.minecraft.level.registryAccess(), tool, known, EnchanterMenu.IDS.get(i), 1);
			trial.change(this.minecraft.level.registryAccess(), tool, known, EnchanterMenu.IDS.get(i), this.menu.rank(i));
		}
		// Each candidate is tried at level one and removed again with -1 on success, so it doesn't
		// block the candidates after it.
		for (int i = 0; i < 40 && list.size() < 16; i++) if (this.menu.rank(i) == 0
				&& trial.change(this.minecraft.level.registryAccess(), tool, known, EnchanterMenu.IDS.get(i), 1)) {
			list.add(i);
			trial.change(this.minecraft.level.registryAccess(), tool, known, EnchanterMenu.IDS.get(i), -1);
		}
		return list;
	}
	/**
	 * Draws one enchantment's 16x16 icon and registers its hit with id 1 + index * 3; index 4
	 * gives id 13.
	 */
	private void icon(GuiGraphics g, int index, int x, int y, boolean selected) {
		var data = EnchanterCosts.ENTRIES.get(EnchanterMenu.IDS.get(index));
		blend();
		g.blit(ResourceLocation.parse(data.texture()), x, y, 0.0F, 0.0F, 16, 16, 16, 16);
		var tip = new ArrayList<Component>();
		// The raw id becomes the tooltip title when the level or the registry entry is missing.
		var found = this.minecraft.level == null ? null : this.minecraft.level.registryAccess()
				.registryOrThrow(Registries.ENCHANTMENT)
				.getHolder(ResourceLocation.parse(EnchanterMenu.IDS.get(index))).orElse(null);
		tip.add(found == null ? Component.literal(EnchanterMenu.IDS.get(index))
				: found.value().description());
		// Unselected entries have rank 0, so their cost is shown for level one.
		var rendered = data.cost(Math.max(1, this.menu.rank(index)));
		for (var aspect : rendered.getAspectsSorted())
			tip.add(Component.literal(aspect.getName() + " x " + rendered.getAmount(aspect))
					.withColor(aspect.getColor()));
		if (selected) tip.add(Component.translatable("ttmisc.clickToRemove"));
		this.hits.add(new Hit(x, y, 16, 16, 1 + index * 3, tip));
	}
	@Override protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		// Cleared before drawing so regions from the previous frame can't catch clicks.
		this.hits.clear();
		g.blit(TEXTURE, leftPos, topPos, 0, 0, imageWidth, imageHeight);
		var available = available();
		boolean two = available.size() > 8;
		var item = this.menu.slots.get(0).getItem();
		if (!item.isEmpty() && !item.isEnchanted())
			g.blit(TEXTURE, leftPos + 30, topPos + 50, 0, 166, 147, 24);
		if (two) g.blit(TEXTURE, leftPos + 30, topPos + 26, 0, 166, 147, 24);
		// Icons wrap every eight at 16 px; with 10 offers, n 0 to 7 sit at y + 30 and n 8 and 9 at
		// y + 54 with x offsets 34 and 50.
		for (int n = 0; n < available.size(); n++) icon(g, available.get(n), leftPos + 34 + n % 8 * 16,
				topPos + (two && n < 8 ? 30 : 54), false);
		var total = new AspectList();
		int row = 0;
		for (int i = 0; i < 40; i++) if (this.menu.rank(i) > 0) {
			var rendered = EnchanterCosts.ENTRIES.get(EnchanterMenu.IDS.get(i)).cost(this.menu.rank(i));
			for (var a : rendered.getAspects()) total.add(a, rendered.getAmount(a));
			// Selected enchantments stack to the right of the panel, 26 px apart, while their
			// costs add into total for the aspect bars.
			int x = leftPos + imageWidth + 4, y = topPos + row++ * 26;
			g.fill(x - 2, y - 2, x + 20, y + 20, 0xcc303030);
			icon(g, i, x, y, true);
			g.drawString(this.font, Component.translatable("enchantment.level." + this.menu.rank(i)), x + 26, y + 8, 16777215, false);
			// Side 1 draws + at x + 20 with id 1 + i * 3 + 1; side 2 draws a minus sign at x + 28
			// with the id after it.
			for (int side = 1; side <= 2; side++) {
				int bx = x + 20 + (side - 1) * 8;
				g.drawString(this.font, side == 1 ? "+" : "\u2212", bx, y - 5, 16777215, false);
				this.hits.add(new Hit(bx, y - 5, 8, 10, 1 + i * 3 + side, List.of()));
			}
		}
		if (row > 0) {
			int sx = leftPos + 151, sy = topPos + 33;
			// Start button; its texture v is 39 while the menu is working and 24 otherwise.
			g.blit(TEXTURE, sx, sy, 176, this.menu.working() ? 39 : 24, 15, 15);
			this.hits.add(new Hit(sx, sy, 15, 15, 0, List.of(Component.translatable("ttmisc.startEnchant"))));
			blend();
			var primals = Aspect.getPrimalAspects();
			// Bar i is paired with menu.progress(i), so the primal aspect order must match the
			// menu's progress slots.
			for (int i = 0; i < 6; i++) {
				var aspect = primals.get(i);
				int required = total.getAmount(aspect), progress = this.menu.progress(i);
				// Bars are bottom-anchored at the top of the offer rows: a needed aspect gets a 59
				// px bar, an unneeded one an 11 px stub.
				int height = required == 0 ? 11 : 59;
				int x = leftPos + 55 + i * 15, y = topPos + (two ? 26 : 50) - height;
				if (required > 0) {
					// Fill scales progress to 48 px and caps at full; progress 30 of 60 gives 24
					// px, drawn from y + 28.
					int full = 48, fill = Math.min(full, (int) (48.0 * progress / required));
					int color = aspect.getColor();
					// Tints the fill with the aspect's 0xRRGGBB colour; resetting to white
					// afterwards keeps later blits untinted.
					RenderSystem.setShaderColor((color >> 16 & 255) / 255f, (color >> 8 & 255) / 255f, (color & 255) / 255f, 1f);
					g.blit(TEXTURE, x + 1, y + 4 + full - fill, 210, full - fill, 8, fill);
					RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
				}
				g.blit(TEXTURE, x, y, 200, 0, 10, height);
				if (required == 0) g.blit(TEXTURE, x, y + 4, 200, 52, 10, 10);
				this.hits.add(new Hit(x, y, 10, height, -1, List.of(
						Component.literal(aspect.getName()), Component.literal(progress + "/" + required))));
			}
		}
	}
	private static void blend() {
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
	}
	@Override protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {}
	@Override public boolean mouseClicked(double mouseX, double mouseY, int button) {
		// Only left clicks count, and only while the menu isn't working; the first hit with a
		// non-negative id sends that id to the server and consumes the click.
		if (button == 0 && !this.menu.working()) for (var hit : this.hits)
			if (hit.button >= 0 && hit.contains(mouseX, mouseY)) {
				if (this.minecraft.gameMode != null) this.minecraft.gameMode.handleInventoryButtonClick(this.menu.containerId, hit.button);
				return true;
			}
		return super.mouseClicked(mouseX, mouseY, button);
	}
	@Override public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
		super.render(g, mouseX, mouseY, partialTick);
		this.renderTooltip(g, mouseX, mouseY);
		// Only the first matching region that has text shows a tooltip.
		for (var hit : this.hits) if (hit.contains(mouseX, mouseY) && !hit.tooltip.isEmpty()) {
			g.renderComponentTooltip(this.font, hit.tooltip, mouseX, mouseY);
			break;
		}
	}
}
