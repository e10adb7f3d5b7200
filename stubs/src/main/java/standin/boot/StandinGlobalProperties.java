// Launcher support (not a stand-in for any real class): Mixin's global properties, held in a map.
package standin.boot;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IPropertyKey;

/**
 * Properties live in one static map shared by every instance, and keys not made by resolveKey fail
 * the Key casts.
 */
public final class StandinGlobalProperties implements IGlobalPropertyService {
    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();

    private record Key(String name) implements IPropertyKey {
    }

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) {
        return (T) VALUES.get(((Key) key).name());
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
        VALUES.put(((Key) key).name(), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) VALUES.getOrDefault(((Key) key).name(), defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = VALUES.get(((Key) key).name());
        return value == null ? defaultValue : value.toString();
    }
}
