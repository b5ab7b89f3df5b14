/*
 * Round-trips users through UserXmlWriter and UserXmlSource: the writer keeps only users dated on
 * a given day, and the parser drops entries that carry neither a readable date nor a detail with a
 * value.
 */
package app.user.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;

import org.junit.Test;

public class UserXmlTest {

    private static Date date(int day, int hour) {
        Calendar calendar = Calendar.getInstance();
        // clear() zeroes the milliseconds, so a date read back from the XML can compare equal to
        // the one written.
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, day, hour, 15, 30);
        return calendar.getTime();
    }

    private static UserList read(String xml) throws Exception {
        UserList users = new UserList();
        UserXmlSource source = new UserXmlSource();
        source.setUsers(users);
        source.parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
        return users;
    }

    @Test
    public void usersOfTheDayAreWrittenAndReadBack() throws Exception {
        UserList users = new UserList();
        User first = users.addUser();
        first.setDate(date(5, 9));
        first.setDetail("name", "Awa <Ouédraogo> & \"Co\"");
        first.setDetail("phone", "70 00 00 00");
        users.addUser().setDate(date(6, 9));
        users.addUser().setDetail("name", "no date");
        User second = users.addUser();
        second.setDate(date(5, 23));

        assertEquals("u-2024-03-05.xml", UserXmlWriter.fileNameFor(date(5, 9)));
        // Of the four users, only those dated on the 5th, at 9:00 and 23:00, are written; the user
        // on the 6th and the undated one are left out, so two come back.
        UserList read = read(new UserXmlWriter().writeUsers(users, date(5, 0)));

        assertEquals(2, read.size());
        assertEquals(date(5, 9), read.get(0).getDate());
        assertEquals("Awa <Ouédraogo> & \"Co\"", read.get(0).getDetails().getValue("name"));
        assertEquals("70 00 00 00", read.get(0).getDetails().getValue("phone"));
        assertEquals(date(5, 23), read.get(1).getDate());
        assertFalse(read.get(1).hasDetails());
    }

    @Test
    public void usersWithNeitherDateNorDetailsAreDropped() throws Exception {
        // Three entries: a bad date with no details, one named user, and a detail without a value;
        // only the named user survives.
        UserList read = read("<users><user date=\"not a date\"/><user><detail code=\"name\" value=\"Ali\"/></user>"
                + "<user><detail code=\"name\"/></user></users>");

        assertEquals(1, read.size());
        assertTrue(read.get(0).hasDetails());
        assertFalse(read.get(0).hasDate());
        assertEquals("Ali", read.get(0).getDetails().getValue("name"));
    }
}
