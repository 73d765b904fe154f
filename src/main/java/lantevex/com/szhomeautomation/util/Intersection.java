/*
 * Maps each lamp object to the adjustment codes its type allows, then intersects those sets across
 * a group, so a control is offered only if every member can take it.
 */
package lantevex.com.szhomeautomation.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import lantevex.com.szhomeautomation.model.device.ColorLamp;
import lantevex.com.szhomeautomation.model.device.ColorTemperatureLamp;
import lantevex.com.szhomeautomation.model.device.DimmableLamp;
import lantevex.com.szhomeautomation.model.device.ExtendedColorLamp;
import lantevex.com.szhomeautomation.model.device.LampController;

/**
 * What a group of lamps can be adjusted in together: 2 = brightness, 3 = saturation,
 * 4 = colour temperature, 5 = hue, each as far as every member's lamp type supports it.
 */
public class Intersection {

    private static Set<Integer> capabilities(Object device) {
        // The first matching check wins, so the most capable type is tested first; anything not
        // listed gets the empty set.
        if (device instanceof ExtendedColorLamp) {
            return new HashSet<>(Arrays.asList(2, 3, 4, 5));
        } else if (device instanceof ColorLamp) {
            return new HashSet<>(Arrays.asList(2, 3, 5));
        } else if (device instanceof ColorTemperatureLamp) {
            return new HashSet<>(Arrays.asList(2, 4));
        } else if (device instanceof DimmableLamp || device instanceof LampController) {
            return new HashSet<>(Collections.singletonList(2));
        }
        return new HashSet<>();
    }

    /**
     * The adjustments every member supports; empty for a null or empty list.
     */
    public static Set<Integer> getLampGroupIntersection(List<?> members) {
        Set<Integer> result = new HashSet<>();
        if (members == null || members.isEmpty()) {
            return result;
        }
        // Seeding with the first member and retaining each member's set in turn (the first again,
        // which changes nothing) leaves the common codes. Example: an ExtendedColorLamp and a
        // ColorTemperatureLamp give {2, 4}.
        result.addAll(capabilities(members.get(0)));
        for (Object member : members) {
            result.retainAll(capabilities(member));
        }
        return result;
    }

    /**
     * True when the group has members and every one of them is a lamp whose brightness can be set.
     */
    public static boolean isColorLampGroup(List<?> members) {
        return getLampGroupIntersection(members).contains(2);
    }
}
