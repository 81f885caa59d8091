// Stand-in for ComputerCraft's LuaException (not the real mod): the error a Lua call reports back to the computer.
package dan200.computercraft.api.lua;

public class LuaException extends Exception {
    public LuaException(String message) { super(message); }
}
