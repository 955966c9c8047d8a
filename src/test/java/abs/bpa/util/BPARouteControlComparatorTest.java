/*
 * Sorts a mixed list of routes with BPARouteControlComparator and checks the result as one string
 * of "deadline/number+description" entries, separated by spaces.
 */
package abs.bpa.util;

import static org.junit.Assert.assertEquals;

import abs.bpa.dao.rest.response.BPARouteControlDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class BPARouteControlComparatorTest {

    @Test
    public void routesGoByDeadlineThenNumberThenDescriptionThoseWithoutDeadlineLast() {
        List<BPARouteControlDTO> routes = new ArrayList<>(Arrays.asList(route(0, 3, "A"), route(830, 2, "B"), route(0, 1, "C"),
                route(700, 12, "B"), route(1000, 1, "A"), route(700, 11, "Z"), route(700, 12, "A")));
        routes.sort(new BPARouteControlComparator());
        StringBuilder order = new StringBuilder();
        routes.forEach(r -> order.append(r.getPackingDeadline()).append('/').append(r.getRouteNumber())
                .append(r.getRouteDescription()).append(' '));
        // Deadline 0 sorts after every real deadline. Within deadline 700, number 11 comes before
        // 12, and the two routes numbered 12 fall back to description, A before B. The two
        // deadline-0 routes go by number, 1 before 3.
        assertEquals("700/11Z 700/12A 700/12B 830/2B 1000/1A 0/1C 0/3A ", order.toString());
    }

    /**
     * Sets only the three fields the test sorts by; every other field keeps its default.
     */
    private static BPARouteControlDTO route(int deadline, long number, String description) {
        BPARouteControlDTO route = new BPARouteControlDTO();
        route.setPackingDeadline(deadline);
        route.setRouteNumber(number);
        route.setRouteDescription(description);
        return route;
    }
}
