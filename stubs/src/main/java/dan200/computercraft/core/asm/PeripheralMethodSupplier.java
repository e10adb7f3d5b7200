// Stand-in for CC:Tweaked's PeripheralMethodSupplier (not the real class): a reflective dispatcher over
// @LuaFunction methods plus the named methods of dynamic peripherals.
package dan200.computercraft.core.asm;

import dan200.computercraft.api.lua.IArguments;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.lua.MethodResult;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IDynamicPeripheral;
import dan200.computercraft.core.methods.MethodSupplier;
import dan200.computercraft.core.methods.PeripheralMethod;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PeripheralMethodSupplier {
    private PeripheralMethodSupplier() {}

    /** Generic (non-annotated) sources are not supported here; the list is ignored. */
    public static MethodSupplier<PeripheralMethod> create(List<?> genericMethods) {
        return PeripheralMethodSupplier::methods;
    }

    private static Map<String, PeripheralMethod> methods(Object object) {
        Map<String, PeripheralMethod> result = new LinkedHashMap<>();
        for (Method method : object.getClass().getMethods()) {
            LuaFunction function = method.getAnnotation(LuaFunction.class);
            if (function == null || Modifier.isStatic(method.getModifiers())) continue;
            method.setAccessible(true);
            // Keyed only by the Java method name; CC:Tweaked also exposes a function under each
            // name listed in @LuaFunction's value.
            result.put(method.getName(), (target, context, computer, args) -> function.mainThread()
                    ? context.executeMainThreadTask(() -> invoke(method, target, context, computer, args).getResult())
                    : invoke(method, target, context, computer, args));
        }
        if (object instanceof IDynamicPeripheral dynamic) {
            String[] names = dynamic.getMethodNames();
            for (int i = 0; i < names.length; i++) {
                int index = i;
                result.put(names[i], (target, context, computer, args) ->
                        ((IDynamicPeripheral) target).callMethod(computer, context, index, args));
            }
        }
        return result;
    }

    /** Converts the Lua arguments to the parameter types, calls the method and wraps what it returns. */
    private static MethodResult invoke(Method method, Object target, ILuaContext context, IComputerAccess computer, IArguments args)
            throws LuaException {
        Class<?>[] types = method.getParameterTypes();
        Object[] values = new Object[types.length];
        int lua = 0;
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            if (type == IArguments.class) values[i] = args;
            else if (type == ILuaContext.class) values[i] = context;
            else if (type == IComputerAccess.class) values[i] = computer;
            else values[i] = argument(type, args, lua++);
        }
        Object returned;
        try {
            returned = method.invoke(target, values);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof LuaException luaError) throw luaError;
            if (e.getCause() instanceof RuntimeException runtime) throw runtime;
            throw new LuaException("Java exception thrown: " + e.getCause());
        } catch (IllegalAccessException e) {
            throw new LuaException("Cannot call " + method.getName());
        }
        if (returned instanceof MethodResult result) return result;
        if (returned instanceof Object[] array) return MethodResult.of(array);
        return method.getReturnType() == void.class ? MethodResult.of() : MethodResult.of(returned);
    }

    private static Object argument(Class<?> type, IArguments args, int index) throws LuaException {
        if (type == boolean.class || type == Boolean.class) return args.getBoolean(index);
        if (type == double.class || type == Double.class) return args.getDouble(index);
        if (type == int.class || type == Integer.class) return args.getInt(index);
        if (type == long.class || type == Long.class) return args.getLong(index);
        if (type == String.class) return args.getString(index);
        if (Map.class.isAssignableFrom(type)) return args.getTable(index);
        return args.get(index);
    }
}
