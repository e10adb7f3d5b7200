// Stand-in for Minecraft's ItemStack (not the real class): only what this mod calls.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiFunction;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import com.mojang.serialization.Codec;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.network.chat.Component;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.ItemEnchantments;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * An item, a count and data components: the item's defaults with this stack's own changes laid
 * over them (a value set here, or a default removed).
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack();

    private final Item item;
    private int count;
    /** This stack's changes to the item's defaults; an empty Optional removes a default. */
    private final Map<DataComponentType<?>, Optional<?>> patch;

    private ItemStack() {
        this.item = null;
        this.patch = new HashMap<>();
    }

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(Holder<Item> item) { this(item.value(), 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
        this.patch = new HashMap<>();
    }

    private ItemStack(Item item, int count, Map<DataComponentType<?>, Optional<?>> patch) {
        this.item = item;
        this.count = count;
        this.patch = new HashMap<>(patch);
    }

    // --- item and count

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public Holder<Item> getItemHolder() { return getItem().builtInRegistryHolder(); }

    public boolean is(Item other) { return getItem() == other; }

    public boolean is(TagKey<Item> tag) { return getItemHolder().is(tag); }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) {
        if (this != EMPTY) this.count = count;
    }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    public void limitSize(int max) {
        if (!isEmpty() && count > max) setCount(max);
    }

    public int getMaxStackSize() { return getItem().getMaxStackSize(this); }

    public boolean isStackable() { return getMaxStackSize() > 1 && (!isDamageableItem() || !isDamaged()); }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return isEmpty() ? EMPTY : new ItemStack(item, count, patch); }

    public ItemStack copyWithCount(int count) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        copy.setCount(count);
        return copy;
    }

    public ItemStack copyAndClear() {
        if (isEmpty()) return EMPTY;
        ItemStack copy = copy();
        setCount(0);
        return copy;
    }

    // --- data components

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        if (isEmpty()) return null;
        Optional<?> own = patch.get(type);
        if (own != null) return (T) own.orElse(null);
        return (T) item.components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T fallback) {
        T value = get(type);
        return value == null ? fallback : value;
    }

    public boolean has(DataComponentType<?> type) { return get(type) != null; }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) return null;
        T old = (T) get(type);
        if (value == null) {
            if (item.components.containsKey(type)) patch.put(type, Optional.empty());
            else patch.remove(type);
        } else if (Objects.equals(item.components.get(type), value)) patch.remove(type);
        else patch.put(type, Optional.of(value));
        return old;
    }

    public <T> T remove(DataComponentType<? extends T> type) {
        T old = get(type);
        set(type, null);
        return old;
    }

    /** The components as they stand on this stack (defaults with this stack's changes). */
    public Map<DataComponentType<?>, Object> getComponentValues() {
        Map<DataComponentType<?>, Object> all = new HashMap<>(isEmpty() ? Map.of() : item.components);
        patch.forEach((type, value) -> {
            if (value.isPresent()) all.put(type, value.get());
            else all.remove(type);
        });
        return all;
    }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.is(b.getItem()); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (!a.is(b.getItem())) return false;
        return a.isEmpty() && b.isEmpty() || a.getComponentValues().equals(b.getComponentValues());
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    // --- damage

    public boolean isDamageableItem() {
        return has(DataComponents.MAX_DAMAGE) && !has(DataComponents.UNBREAKABLE) && has(DataComponents.DAMAGE);
    }

    public boolean isDamaged() { return isDamageableItem() && getDamageValue() > 0; }

    public int getDamageValue() {
        return Math.max(0, Math.min(getOrDefault(DataComponents.DAMAGE, 0), getMaxDamage()));
    }

    public void setDamageValue(int damage) { set(DataComponents.DAMAGE, Math.max(0, damage)); }

    public int getMaxDamage() { return getOrDefault(DataComponents.MAX_DAMAGE, 0); }

    public boolean isBroken() { return isDamageableItem() && getDamageValue() >= getMaxDamage(); }

    /** Adds damage unless the stack can't break or the user is a creative player; a broken stack loses one item. */
    public void hurtAndBreak(int amount, net.minecraft.server.level.ServerLevel level, LivingEntity user, Consumer<Item> onBreak) {
        if (!isDamageableItem() || amount <= 0) return;
        if (user instanceof Player player && player.getAbilities().instabuild) return;
        // The full amount is added here; Minecraft first lets enchantments such as Unbreaking
        // reduce it.
        setDamageValue(getDamageValue() + amount);
        if (isBroken()) {
            Item broken = getItem();
            shrink(1);
            onBreak.accept(broken);
        }
    }

    public void hurtAndBreak(int amount, LivingEntity user, EquipmentSlot slot) {
        // Breaking still needs a server level, but the callback does nothing here. In Minecraft
        // the entity reacts to the item broken in that slot.
        if (user.level() instanceof net.minecraft.server.level.ServerLevel server)
            hurtAndBreak(amount, server, user, broken -> {});
    }

    // --- behaviour, forwarded to the item

    public InteractionResult useOn(UseOnContext context) {
        // The call goes straight to the item. Minecraft first turns away players who may not
        // build, unless the stack's adventure-mode rule allows the block, and it counts the item
        // as used on success.
        return getItem().useOn(context);
    }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    public ItemStack finishUsingItem(Level level, LivingEntity entity) {
        return getItem().finishUsingItem(this, level, entity);
    }

    public void releaseUsing(Level level, LivingEntity entity, int timeLeft) {
        getItem().releaseUsing(this, level, entity, timeLeft);
    }

    public void onUseTick(Level level, LivingEntity entity, int remaining) {
        getItem().onUseTick(level, entity, this, remaining);
    }

    public int getUseDuration(LivingEntity entity) { return getItem().getUseDuration(this, entity); }

    public UseAnim getUseAnimation() { return getItem().getUseAnimation(this); }

    public InteractionResult interactLivingEntity(Player player, LivingEntity target, InteractionHand hand) {
        return getItem().interactLivingEntity(this, player, target, hand);
    }

    public void inventoryTick(Level level, Entity entity, int slot, boolean selected) {
        if (!isEmpty()) getItem().inventoryTick(this, level, entity, slot, selected);
    }

    public boolean hurtEnemy(LivingEntity target, Player attacker) {
        return getItem().hurtEnemy(this, target, attacker);
    }

    public void postHurtEnemy(LivingEntity target, Player attacker) {
        getItem().postHurtEnemy(this, target, attacker);
    }

    public void mineBlock(Level level, BlockState state, BlockPos pos, Player player) {
        getItem().mineBlock(this, level, state, pos, player);
    }

    public float getDestroySpeed(BlockState state) { return getItem().getDestroySpeed(this, state); }

    public boolean isCorrectToolForDrops(BlockState state) { return getItem().isCorrectToolForDrops(this, state); }

    /** Each attribute modifier of the stack that applies in the slot. */
    public void forEachModifier(EquipmentSlot slot, java.util.function.BiConsumer<Holder<net.minecraft.world.entity.ai.attributes.Attribute>,
            net.minecraft.world.entity.ai.attributes.AttributeModifier> action) {
        // Only the item's default modifiers are given here; Minecraft also adds the attribute
        // effects of the stack's enchantments.
        for (var entry : getItem().getDefaultAttributeModifiers(this).modifiers())
            if (entry.slot().test(slot)) action.accept(entry.attribute(), entry.modifier());
    }

    public ItemStack getCraftingRemainingItem() { return getItem().getCraftingRemainingItem(this); }

    // --- names, tooltip, look

    public Component getHoverName() {
        // A stack without a custom name falls back to the item's name here; Minecraft checks the
        // item_name component in between.
        Component custom = get(DataComponents.CUSTOM_NAME);
        return custom != null ? custom : getItem().getName(this);
    }

    public String getDescriptionId() { return getItem().getDescriptionId(this); }

    public List<Component> getTooltipLines(Item.TooltipContext context, Player player, TooltipFlag flag) {
        // The tooltip holds only the name, the item's own lines and one line per enchantment.
        // Minecraft's tooltip also shows lore, attribute modifiers, durability and more, as the
        // flag and components allow.
        List<Component> lines = new ArrayList<>();
        lines.add(getHoverName());
        getItem().appendHoverText(this, context, lines, flag);
        for (var entry : getEnchantments().entrySet())
            lines.add(Enchantment.getFullname(entry.getKey(), entry.getValue()));
        return lines;
    }

    public Rarity getRarity() {
        Rarity rarity = getOrDefault(DataComponents.RARITY, Rarity.COMMON);
        if (!isEnchanted()) return rarity;
        return switch (rarity) {
            case COMMON, UNCOMMON -> Rarity.RARE;
            case RARE -> Rarity.EPIC;
            default -> rarity;
        };
    }

    /**
     * The glint-override component is ignored here; in Minecraft it decides the foil whenever it
     * is set.
     */
    public boolean hasFoil() { return getItem().isFoil(this); }

    // --- enchantments

    public boolean isEnchantable() {
        return getItem().isEnchantable(this) && !isEnchanted();
    }

    public boolean isEnchanted() {
        return !getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).isEmpty();
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public int getEnchantmentLevel(Holder<Enchantment> enchantment) {
        return EnchantmentHelper.getItemEnchantmentLevel(enchantment, this);
    }

    /** Raises the enchantment to the level (never lowers it), on the component the item uses. */
    public void enchant(Holder<Enchantment> enchantment, int level) {
        EnchantmentHelper.updateEnchantments(this, enchantments -> enchantments.upgrade(enchantment, level));
    }

    // --- saving

    /**
     * {"id", "count", "components": {"ns:type": value, "!ns:type": {} for a removed default}}:
     * only this stack's changes are written, each with its type's codec (unsaved types skipped).
     */
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        if (isEmpty()) throw new IllegalStateException("Cannot encode empty ItemStack");
        CompoundTag tag = (CompoundTag) prefix;
        tag.putString("id", BuiltInRegistries.ITEM.getKey(item).toString());
        tag.putInt("count", count);
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        CompoundTag components = new CompoundTag();
        patch.forEach((type, value) -> {
            ResourceLocation id = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type);
            if (value.isEmpty()) components.put("!" + id, new CompoundTag());
            else if (type.codec() != null) components.put(id.toString(), encode(type, value.get(), ops));
        });
        if (!components.isEmpty()) tag.put("components", components);
        return tag;
    }

    @SuppressWarnings("unchecked")
    private static <T> Tag encode(DataComponentType<T> type, Object value, RegistryOps<Tag> ops) {
        return type.codec().encodeStart(ops, (T) value).getOrThrow();
    }

    public Tag save(HolderLookup.Provider registries) { return save(registries, new CompoundTag()); }

    /** Reads what save wrote; empty for an unknown item or a component that does not decode. */
    public static Optional<ItemStack> parse(HolderLookup.Provider registries, Tag saved) {
        if (!(saved instanceof CompoundTag tag) || !tag.contains("id")) return Optional.empty();
        ResourceLocation id = ResourceLocation.parse(tag.getString("id"));
        if (!BuiltInRegistries.ITEM.containsKey(id)) return Optional.empty();
        Item item = BuiltInRegistries.ITEM.get(id);
        RegistryOps<Tag> ops = RegistryOps.create(NbtOps.INSTANCE, registries);
        Map<DataComponentType<?>, Optional<?>> patch = new HashMap<>();
        CompoundTag components = tag.getCompound("components");
        for (String key : components.getAllKeys()) {
            boolean removed = key.startsWith("!");
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(removed ? key.substring(1) : key));
            if (type == null) return Optional.empty();
            if (removed) {
                patch.put(type, Optional.empty());
                continue;
            }
            Codec<?> codec = type.codec();
            if (codec == null) continue;
            Optional<?> value = codec.parse(ops, components.get(key)).result();
            if (value.isEmpty()) return Optional.empty();
            patch.put(type, value);
        }
        // Any stored count is taken as is, and a missing one gives 1; Minecraft's codec accepts
        // only 1 to 99.
        return Optional.of(new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1, patch));
    }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        return tag.isEmpty() ? EMPTY : parse(registries, tag).orElse(EMPTY);
    }

    @Override public String toString() { return getCount() + " " + getItem(); }
}
