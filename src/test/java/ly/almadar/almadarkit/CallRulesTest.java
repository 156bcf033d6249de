/*
 * Pins ApplicationManger's pricing and number rules with fixed inputs: the cost of a call by
 * seconds and type, number cleaning and typing, the sum of costed outgoing calls between two
 * dates, and the newest costed outgoing call.
 */
package ly.almadar.almadarkit;

import android.provider.CallLog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static ly.almadar.almadarkit.Phone.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {

    @Test
    public void costInDirhamPricesPulsesByType() {
        assertEquals(0, ApplicationManger.CostInDirham(0, 1), 0);
        // a multiple of 10 gets one pulse more: 60 s is 7 pulses
        assertEquals(70, ApplicationManger.CostInDirham(60, 1), 0);
        // 25 s is taken as 30 s, 3 pulses
        assertEquals(30, ApplicationManger.CostInDirham(25, 1), 0);
        // The same 60 s costs 70 for type 1 and 100 for type 2, and 25 s costs 30 for type 1 and
        // 40 for type 3.
        assertEquals(100, ApplicationManger.CostInDirham(60, 2), 0);
        assertEquals(40, ApplicationManger.CostInDirham(25, 3), 0);
        // a single pulse is a flat 10 for every type
        assertEquals(10, ApplicationManger.CostInDirham(5, 1), 0);
        assertEquals(10, ApplicationManger.CostInDirham(9, 2), 0);
    }

    @Test
    public void numbersAreCleanedAndTyped() {
        // A leading +218 becomes 0 and spaces and dashes go, and nine digits get a 0 in front; a
        // foreign number only loses its plus and spaces.
        assertEquals("0912345678", ApplicationManger.clearNumber("+218 91-234-5678"));
        assertEquals("0912345678", ApplicationManger.clearNumber("912345678"));
        assertEquals("0921234567", ApplicationManger.clearNumber("092 123 4567"));
        assertEquals("4420123", ApplicationManger.clearNumber("+44 20 123"));

        // Type 1 for 091, 2 for 092 and 094, and 3 for the 021 landline; 0 for 095, for numbers
        // starting 00 and for short foreign ones.
        assertEquals(1, ApplicationManger.PhoneType("+218912345678"));
        assertEquals(2, ApplicationManger.PhoneType("0921234567"));
        assertEquals(2, ApplicationManger.PhoneType("0941234567"));
        assertEquals(3, ApplicationManger.PhoneType("021 333 4444"));
        assertEquals(0, ApplicationManger.PhoneType("0951234567"));
        assertEquals(0, ApplicationManger.PhoneType("0044123456"));
        assertEquals(0, ApplicationManger.PhoneType("4420123"));

        // isMadar accepts 091 numbers in any written form and rejects other prefixes and service
        // codes.
        assertTrue(ApplicationManger.isMadar("+218 91 234 5678"));
        assertTrue(ApplicationManger.isMadar("912345678"));
        assertFalse(ApplicationManger.isMadar("0921234567"));
        assertFalse(ApplicationManger.isMadar("15"));
    }

    @Test
    public void costInDirhamDateSumsOutgoingCostsWithinInclusiveBounds() {
        TableProvider log = callLog("");
        call(log, "0912345678", null, CallLog.Calls.OUTGOING_TYPE, 60, 1000);
        call(log, "0921234567", null, CallLog.Calls.OUTGOING_TYPE, 25, 1500);
        call(log, "0912345678", null, CallLog.Calls.OUTGOING_TYPE, 25, 2000);
        call(log, "0912345678", null, CallLog.Calls.INCOMING_TYPE, 60, 1500);
        call(log, "0951234567", null, CallLog.Calls.OUTGOING_TYPE, 60, 1500);
        call(log, "0912345678", null, CallLog.Calls.OUTGOING_TYPE, 0, 1500);
        call(log, "0912345678", null, CallLog.Calls.OUTGOING_TYPE, 60, 2001);
        // service codes and hidden numbers cost nothing here
        call(log, "15", null, CallLog.Calls.OUTGOING_TYPE, 60, 1500);
        call(log, "", null, CallLog.Calls.OUTGOING_TYPE, 60, 1500);

        // Within 1000 to 2000, both ends included, the 60 s 091 call at 1000 costs 70, the 25 s
        // 092 call 40 and the 25 s 091 call at 2000 30. The incoming, 095, zero-second, 2001,
        // service-code and empty-number rows add nothing.
        assertEquals(70 + 40 + 30, ApplicationManger.CostInDirhamDate("1000", "2000"));
        assertEquals(0, ApplicationManger.CostInDirhamDate("3000", "4000"));
    }

    @Test
    public void lastCallCostTakesTheNewestCostedOutgoingCall() {
        TableProvider log = callLog("");
        // An empty log gives an empty list.
        assertEquals(Arrays.asList(), ApplicationManger.LastCallCost());

        call(log, "0912345678", "Ali", CallLog.Calls.OUTGOING_TYPE, 25, 1000);
        call(log, "0951234567", "Nobody", CallLog.Calls.OUTGOING_TYPE, 60, 2000);
        call(log, "0912345678", "Zero", CallLog.Calls.OUTGOING_TYPE, 0, 3000);
        call(log, "0912345678", "Caller", CallLog.Calls.INCOMING_TYPE, 60, 4000);
        // The newest outgoing calls are free or of type 0, and the incoming one is ignored, so the
        // 25 s call gives its cost and name.
        assertEquals(Arrays.asList("30", "Ali"), ApplicationManger.LastCallCost());

        call(log, "0921234567", null, CallLog.Calls.OUTGOING_TYPE, 60, 5000);
        // A call with no name gives a list holding only the cost.
        assertEquals(Arrays.asList("100"), ApplicationManger.LastCallCost());
    }
}
