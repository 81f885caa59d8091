// Stand-in for ComputerCraft's LuaFunction (not the real mod): marks a peripheral method that Lua code may call.
package dan200.computercraft.api.lua;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface LuaFunction {
    /** Lua names; empty means the Java method name. */
    String[] value() default {};

    /** Whether the call must run on the server thread. */
    boolean mainThread() default false;
}
