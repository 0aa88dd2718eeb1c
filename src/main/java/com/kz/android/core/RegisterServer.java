/*
 * Keeps a fixed registry of seven AppServer factories keyed by string tags, filled once by the
 * static initializer when the class loads. Each factory's create method builds one concrete
 * server, and callers obtain it through the factory's get(). getServer returns the server for a
 * tag, and initServer calls get() on every registered factory and passes the Context to each
 * server's initServer.
 */
package com.kz.android.core;

import android.content.Context;

import com.kz.android.special.AppServer;
import com.kz.android.util.KSingleton;

import java.util.HashMap;
import java.util.Map;

public class RegisterServer {
    /**
     * One factory per tag; registering the same tag twice keeps only the later factory.
     */
    private static final Map<String, KSingleton<AppServer>> ALL_SERVER = new HashMap<>();

    static {
        registerServer("app_activity_server", new KSingleton<AppServer>() {
            @Override
            protected AppServer create() {
                return new ActivityServer();
            }
        });
        registerServer("app_service_server", new KSingleton<AppServer>() {
            @Override
            protected AppServer create() {
                return new ServiceServer();
            }
        });
        registerServer("app_http_server", new KSingleton<AppServer>() {
            @Override
            protected AppServer create() {
                return new HttpServer();
            }
        });
        registerServer("app_file_server", new KSingleton<AppServer>() {
            @Override
            protected AppServer create() {
                return new FileServer();
            }
        });
        registerServer("app_sqlite_server", new KSingleton<AppServer>() {
            @Override
            protected AppServer create() {
                return new SQLiteServer();
            }
        });

        registerServer("app_cache_server", new KSingleton<AppServer>() {
            @Override
            protected AppServer create() {
                return new CacheServer();
            }
        });

        registerServer("app_security_server", new KSingleton<AppServer>() {
            @Override
            protected AppServer create() {
                return new SecurityServer();
            }
        });
    }

    /**
     * The type parameter T is not used by the signature or body; any tag string is accepted as
     * given.
     */
    private static <T> void registerServer(String tag, KSingleton<AppServer> factory) {
        ALL_SERVER.put(tag, factory);
    }

    /**
     * The containsKey check makes an unknown tag return null instead of throwing a
     * NullPointerException from calling get() on a missing factory.
     */
    public  AppServer getServer(String tag) {
        if (ALL_SERVER.containsKey(tag)) {
            return ALL_SERVER.get(tag).get();
        }
        return null;
    }

    public void initServer(Context context) {
        // HashMap iteration order does not follow insertion order, so servers are initialized in
        // no fixed sequence and none may rely on another being initialized first.
        for (String key : ALL_SERVER.keySet()) {
            ALL_SERVER.get(key).get().initServer(context);
        }
    }
}
