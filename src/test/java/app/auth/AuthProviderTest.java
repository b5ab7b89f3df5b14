/*
 * Checks that an AuthProvider works through whatever service its getService returns. With a
 * LocalAuthService, signing in and adding a user succeed, enable the provider, expose the
 * service's account id and store the user there. With no service, the first two calls each pass an
 * error message to their callback and nothing is enabled.
 */
package app.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

import app.user.model.User;

public class AuthProviderTest {

    /**
     * Collects every message passed to a callback. JUnit makes a new test instance for each test
     * method, so the list starts empty each time.
     */
    private final List<String> errors = new ArrayList<>();

    /**
     * Overrides only getService, so signIn, addUser, isEnabled and getAccountId run AuthProvider's
     * own code against the given service, which may be null.
     */
    private static AuthProvider providerOf(final AuthService service) {
        return new AuthProvider() {
            @Override
            public AuthService getService() {
                return service;
            }
        };
    }

    @Test
    public void signsInAndAddsUsersThroughItsService() {
        LocalAuthService service = new LocalAuthService("account-1");
        AuthProvider provider = providerOf(service);
        User user = new User();

        provider.signIn(errors::add);
        provider.addUser(user, errors::add);

        assertTrue(provider.isEnabled());
        assertTrue(errors.isEmpty());
        assertEquals("account-1", provider.getAccountId());
        assertEquals(Collections.singletonList(user), service.getUsers());
    }

    @Test
    public void tellsTheCallbackWhenNoServiceIsAvailable() {
        AuthProvider provider = providerOf(null);

        provider.signIn(errors::add);
        provider.addUser(new User(), errors::add);
        // With a null callback the call must not throw, and it adds nothing, which is why exactly
        // two messages are expected.
        provider.signIn(null);

        assertFalse(provider.isEnabled());
        assertNull(provider.getAccountId());
        assertEquals(2, errors.size());
        assertTrue(errors.get(0).startsWith("Unable to sign in"));
        assertTrue(errors.get(1).startsWith("Unable to add user"));
    }
}
