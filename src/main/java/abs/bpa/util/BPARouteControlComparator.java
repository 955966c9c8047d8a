package abs.bpa.util;

import abs.bpa.dao.rest.response.BPARouteControlDTO;

import java.util.Comparator;

/***
 * Custom comparator that orders routes by Packing Deadline Date, then by route number and then by route description
 */
public class BPARouteControlComparator implements Comparator<BPARouteControlDTO> {

    @Override
    public int compare(BPARouteControlDTO r1, BPARouteControlDTO r2) {
        int result;
        // if packing date is zero (null) you should be always at the end of the array
        if((r1.getPackingDeadline() == 0 || r2.getPackingDeadline() == 0) && r1.getPackingDeadline() != r2.getPackingDeadline()){
            result = r2.getPackingDeadline() -  r1.getPackingDeadline();
        }
        else if(r1.getPackingDeadline() == r2.getPackingDeadline()){
            result = compareRouteNumberOrRouteDescription(r1, r2);
        }
        else {
            result = r1.getPackingDeadline() - r2.getPackingDeadline();
        }
        return result;
    }

    private int compareRouteNumberOrRouteDescription(BPARouteControlDTO r1, BPARouteControlDTO r2) {
        if(r1.getRouteNumber() != r2.getRouteNumber()){
            return (int) (r1.getRouteNumber() - r2.getRouteNumber());
        }
        else {
            return r1.getRouteDescription().compareTo(r2.getRouteDescription());
        }
    }
}
