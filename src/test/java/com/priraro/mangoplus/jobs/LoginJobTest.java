package com.priraro.mangoplus.jobs;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.priraro.mangoplus.JobTest;
import com.priraro.mangoplus.mainframe.MainFramesActivity;

import org.junit.Test;

public class LoginJobTest extends JobTest {

    @Test
    public void logInOpensTheMainScreen() throws Exception {
        String tel = newPhone();
        register(tel, "Mum", "secret1");
        Activity main = logIn(tel, "secret1");
        assertEquals(MainFramesActivity.class, main.getClass());
    }
}
