package com.telsanex.core.service;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.telsanex.core.act.UserAct;
import com.telsanex.core.db.TelsaNexDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.cloud.CloudService;

/**
 * Starts the cloud service stand-in on a free loopback port, points the client at it and logs in
 * with the account of its data file, so each test runs the client's calls against it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {

    static final String ACCOUNT = "demo@example.com";
    static final String PASSWORD = "demo1234";

    CloudService cloud;
    Context context;
    String acc;
    String pwd;

    @Before
    public void startCloud() throws Exception {
        cloud = CloudService.start(0);
        System.setProperty("telsanex.service.url", cloud.getUrl());
        context = RuntimeEnvironment.getApplication();
        UserAct userAct = new UserAct(context);
        assertEquals(1, userAct.login(ACCOUNT, PASSWORD));
        acc = userAct.getUser().getFUserAccount();
        pwd = userAct.getUser().getFPassword();
    }

    @After
    public void stopCloud() {
        System.clearProperty("telsanex.service.url");
        cloud.stop();
        TelsaNexDatabase.getInstance(context).close();
    }
}
