// Stand-in (stubs/) for Bukkit's Location: a point, printed with the effects and sounds played at it.
package org.bukkit;

public class Location {
    private final double x;
    private final double y;
    private final double z;

    public Location(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public String toString() {
        // Prints "x, y, z"; Bukkit prints a Location{world=...} form.
        return x + ", " + y + ", " + z;
    }
}
