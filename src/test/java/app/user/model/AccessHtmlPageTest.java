/*
 * Checks that AccessHtmlPage turns a session's registration settings into complete HTML pages: the
 * add-user form, the completion message, the access input and access code screens, and the user
 * list. setUp builds an App whose session is the test's own, so texts, styles, properties and user
 * details stored in that registration show up in what is rendered. Each test looks for exact
 * markup fragments, so a change to spacing or attribute order in the output fails these checks.
 */
package app.user.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import app.common.settings.styles.UserItem;
import app.core.AccessMode;
import app.core.App;
import app.core.AppSession;
import app.core.Registration;
import app.core.TextValue;
import app.core.config.output.Buffer;
import app.markup.HtmlPage;

public class AccessHtmlPageTest {

    /**
     * Shared with the App built in setUp, so every setting written through the registration below
     * reaches the page.
     */
    private final AppSession session = new AppSession();
    private final Registration registration = session.getRegistration();
    private AccessHtmlPage page;

    @Before
    public void setUp() {
        // An empty buildPage and a getSession that returns the field let AccessHtmlPage read this
        // test's registration.
        App app = new App() {
            @Override
            protected void buildPage(Buffer pageBuffer) {
            }

            @Override
            public AppSession getSession() {
                return session;
            }
        };
        app.setVersion("2.1");
        page = new AccessHtmlPage(app);

        registration.getProperties().setProperty("top-image", "logo.png");
        registration.getTexts().putText("Access_Add_User_Title", TextValue.DEFAULT_KEY, "Register");
        // The double line break is expected to come out as a text-line for Welcome, followed by a
        // blank-line div.
        registration.getTexts().putText("Access_Add_User_Message_Top", TextValue.DEFAULT_KEY, "Welcome\n\nPlease sign up");
        registration.getTexts().putText("Access_Registration_Completed_Message", TextValue.DEFAULT_KEY,
                "Thank you, %name%!");
        registration.getTexts().putText("Access_Input_Info", TextValue.DEFAULT_KEY, "Your device:\n%device-id%");
        registration.getTexts().putText("Access_Show_Code_Title", TextValue.DEFAULT_KEY, "Access code");
        // The style value TextColor4 is expected in the rendered CSS as a hex colour, with a
        // semicolon added after the last rule.
        registration.getUserItems().add(new UserItem(".title", "Title", "color: TextColor4; font-weight: bold", "", false));

        registration.getUserDetails().addDetail("Name", "name");
        registration.getUserDetails().addDetail("Age", "age").setType("number");
        UserDetail region = registration.getUserDetails().addDetail("Region", "region");
        region.setType("list");
        region.getOptions().addOption("bf-centre", "Centre");
        // An option with an empty code: the page is expected to use its label, Sahel, as the
        // value.
        region.getOptions().addOption("", "Sahel");
        registration.getUserDetails().addDetail("Email", "email").setType("email");
    }

    @Test
    public void addUserPageHoldsAnInputPerDetail() {
        // REGISTER mode gives no device-id field and a sign-up button; CODE_REQUIRED below adds
        // the field and a submit button.
        registration.setAccessMode(AccessMode.REGISTER);
        String html = page.renderAddUser();

        assertTrue(html.contains("<img class=\"top-image\" src=\"illustrations/logo.png\" />"));
        assertTrue(html.contains("<div class=\"title\">Register</div>"));
        assertTrue(html.contains("<div class=\"text-line\">Welcome</div>\n<div class=\"blank-line\">&nbsp;</div>"));
        assertTrue(html.contains(".title { color: #B71C1C; font-weight: bold; }"));
        assertTrue(html.contains("<input type=\"text\" class=\"user-detail-input\" name=\"input-name\""));
        assertTrue(html.contains("<input type=\"number\" class=\"user-detail-input\" name=\"input-age\""));
        assertTrue(html.contains("<input type=\"email\" class=\"user-detail-input\" name=\"input-email\""));
        assertTrue(html.contains("<select class=\"user-detail-list\" name=\"input-region\""));
        assertTrue(html.contains("<option value=\"bf-centre\">Centre</option>"));
        assertTrue(html.contains("<option value=\"Sahel\">Sahel</option>"));
        assertFalse(html.contains("input-device-id"));
        assertTrue(html.contains(">" + HtmlPage.localize("Button_Sign_Up") + "</button>"));

        registration.setAccessMode(AccessMode.CODE_REQUIRED);
        html = page.renderAddUser();
        assertTrue(html.contains("<input type=\"text\" name=\"device-id\" id=\"input-device-id\""));
        assertTrue(html.contains(">" + HtmlPage.localize("Button_Submit") + "</button>"));
        assertTrue(html.startsWith("<!DOCTYPE html>") && html.endsWith("</html>\n"));
    }

    @Test
    public void completedPageFillsDetailsEscaped() {
        User user = new User();
        // Markup characters put in place of %name% must be escaped, as the expected &lt;, &gt; and
        // &amp; show.
        user.setDetail("name", "Awa <b>&</b>");

        String html = page.renderRegistrationCompleted(user);

        assertTrue(html.contains("<div class=\"text-line\">Thank you, Awa &lt;b&gt;&amp;&lt;/b&gt;!</div>"));
        assertTrue(html.contains("id=\"start-button\">" + HtmlPage.localize("Button_Start") + "</button>"));
        // With no user, the placeholder is left in the text as it stands.
        assertTrue(page.renderRegistrationCompleted(null).contains("Thank you, %name%!"));
    }

    @Test
    public void accessPagesShowTheGroupedCode() {
        String input = page.renderAccessInput("123456");
        assertTrue(input.contains("<div class=\"text-line\">Your device:</div>"));
        // The id 123456 is shown in groups of two digits; an odd length such as 98765 leaves a
        // last single digit, giving 98 76 5.
        assertTrue(input.contains("<span class=\"device-id\">12 34 56</span>"));
        assertTrue(input.contains("id=\"input-access-code\""));
        assertTrue(input.contains("<div class=\"app-version\">2.1</div>"));
        assertTrue(input.contains("function onShareDeviceId()"));

        String code = page.renderAccessCode("98765");
        assertTrue(code.contains("<div class=\"title\">Access code</div>"));
        assertTrue(code.contains("<span class=\"access-code\">98 76 5</span>"));
        assertTrue(code.contains("function onShareAccessCode()"));
    }

    @Test
    public void userListShowsNonEmptyDetailsAndDates() {
        UserList users = new UserList();
        User first = users.addUser();
        first.setDetail("name", "Ali");
        // An empty detail value is not rendered, so only the two names produce user-detail divs.
        first.setDetail("email", "");
        Calendar calendar = Calendar.getInstance();
        calendar.set(2024, Calendar.MARCH, 5, 10, 30);
        first.setDate(calendar.getTime());
        users.addUser().setDetail("name", "Sali");

        String html = page.renderUserList(users);

        assertTrue(html.contains("<body class=\"user-list\">"));
        assertTrue(html.contains("<div class=\"user-detail\">Ali</div>\n<div class=\"user-date\">05 "));
        assertTrue(html.contains("2024 | 10:30</div>"));
        // Splitting with limit -1 keeps trailing empty pieces, so pieces minus one counts
        // occurrences: one dated user gives one user-date.
        assertEquals(1, html.split("user-date\"", -1).length - 1);
        assertEquals(2, html.split("user-detail\"", -1).length - 1);
    }
}
