package com.lannefen.commons.security;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.security.auth.Subject;
import javax.security.auth.callback.Callback;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.callback.NameCallback;
import javax.security.auth.login.AppConfigurationEntry;
import javax.security.auth.login.AppConfigurationEntry.LoginModuleControlFlag;
import javax.security.auth.login.Configuration;
import javax.security.auth.login.LoginContext;
import javax.security.auth.login.LoginException;

import org.jboss.security.auth.callback.ObjectCallback;

/**
 * The JAAS host of the tests: a programmatic Configuration and a CallbackHandler that answers the
 * alias and the certificate, as the container's would.
 */
public final class Jaas {

    /** How many times the handler was asked. */
    public static final AtomicInteger callbacks = new AtomicInteger();

    private Jaas() {}

    public static AppConfigurationEntry module(Class<?> loginModule, Map<String, ?> options) {
        return new AppConfigurationEntry(loginModule.getName(), LoginModuleControlFlag.REQUIRED, options);
    }

    public static LoginContext login(Subject subject, final String alias, final Object certificate,
            final AppConfigurationEntry... modules) throws LoginException {
        CallbackHandler handler = new CallbackHandler() {
            public void handle(Callback[] asked) {
                callbacks.incrementAndGet();
                for (Callback callback : asked) {
                    if (callback instanceof NameCallback) {
                        ((NameCallback) callback).setName(alias);
                    } else if (callback instanceof ObjectCallback) {
                        ((ObjectCallback) callback).setCredential(certificate);
                    }
                }
            }
        };
        Configuration configuration = new Configuration() {
            public AppConfigurationEntry[] getAppConfigurationEntry(String name) {
                return modules;
            }
        };
        LoginContext context = new LoginContext("psa", subject, handler, configuration);
        context.login();
        return context;
    }
}
