// Stand-in for CC:Tweaked's @LuaFunction (not the real annotation): marks a method callable from Lua.
package dan200.computercraft.api.lua;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LuaFunction {
    /** Run the method as a task on the server's main thread. */
    boolean mainThread() default false;
}
