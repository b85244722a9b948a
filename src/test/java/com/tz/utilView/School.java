package com.tz.utilView;

import com.tz.utilView.db.NPOrmDBHelper;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;

import standin.StandInServer;

/**
 * What a school-client test starts from (@Rule): the stand-in server, and a database of the test's own
 * application (NPOrmDBHelper keeps the first one it opens for the whole JVM).
 */
public class School extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        Field instance = NPOrmDBHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        server = StandInServer.start();
    }

    @Override
    protected void after() {
        server.stop();
    }
}
