/*
 * Checks User.needOverTimeNotify against an ESConfig read from JSON. Only the 12-year-old with
 * government_check on and a nonzero minute limit gives true. An 18-year-old, the check off, 0
 * minutes, "N/A" and a missing birthday all give false.
 */
package vn.pelsabex.sdk.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;

import org.joda.time.LocalDate;
import org.junit.Test;

public class UserTest {
    private static User born(String birthday) {
        // A null birthday leaves the field out of the JSON instead of writing null.
        return new Gson().fromJson(birthday == null ? "{}" : "{\"birthday\":\"" + birthday + "\"}", User.class);
    }

    private static ESConfig config(boolean governmentCheck, int minutes) {
        return new Gson().fromJson("{\"government_check\":" + governmentCheck + ",\"overtime_condition_minutes\":" + minutes + "}", ESConfig.class);
    }

    @Test
    public void overtimeNoticeOnlyForUnderAgePlayersUnderTheGovernmentCheck() {
        // Birthdays are written dd-MM-yyyy and are counted back from today, so the ages stay fixed
        // on any run date.
        String child = LocalDate.now().minusYears(12).toString("dd-MM-yyyy");
        String adult = LocalDate.now().minusYears(18).toString("dd-MM-yyyy");
        assertTrue(born(child).needOverTimeNotify(config(true, 180)));
        assertFalse(born(adult).needOverTimeNotify(config(true, 180)));
        assertFalse(born(child).needOverTimeNotify(config(false, 180)));
        assertFalse(born(child).needOverTimeNotify(config(true, 0)));
        assertFalse(born("N/A").needOverTimeNotify(config(true, 180)));
        assertFalse(born(null).needOverTimeNotify(config(true, 180)));
    }
}
