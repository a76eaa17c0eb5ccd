/*
 * Drives every controller and PlugAct call against the cloud service that CloudTestBase starts,
 * then checks that the local device table matches what a fresh login reloads from the service.
 * states() takes a snapshot of each device in the local database, so two snapshots compared with
 * equals show whether the login changed anything. Every call uses the acc and pwd stored by the
 * base class's login, which also filled the local database with the account's devices that these
 * calls look up.
 */
package com.telsanex.core.service;

import static org.junit.Assert.assertEquals;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.PlugAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.ctrl.AudioMusicCtrl;
import com.telsanex.core.ctrl.CentralAirCtrl;
import com.telsanex.core.ctrl.CurtainCtrl;
import com.telsanex.core.ctrl.FloorHeatingCtrl;
import com.telsanex.core.ctrl.FlyToCtrl;
import com.telsanex.core.ctrl.InfraredCtrl;
import com.telsanex.core.ctrl.LockCtrl;
import com.telsanex.core.ctrl.RelaysCtrl;
import com.telsanex.core.ctrl.WaterHeaterCtrl;
import com.telsanex.core.ctrl.WirelessCtrl;
import com.telsanex.core.model.Device;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

/**
 * PlugAct and the device controllers against the cloud stand-in: each call's local change to
 * FState and FValue is what the service keeps, as the next login shows.
 */
public class ControlTest extends CloudTestBase {

    /**
     * Joins FState and FValue with one space, so a device with state 1 and value V:60 maps to "1
     * V:60". A null field shows as the text null through string concatenation. Devices are keyed
     * by FDeviceNo, so a repeated number keeps only the last device read.
     */
    private Map<String, String> states() {
        Map<String, String> states = new HashMap<>();
        for (Device d : new DeviceAct(context).getAllDevices()) {
            states.put(d.getFDeviceNo(), d.getFState() + " " + d.getFValue());
        }
        return states;
    }

    @Test
    public void controllersChangeWhatTheServiceKeeps() {
        // Each controller call returns 1 on success. The final snapshot sees only the last state
        // each device was left in, so the order of these calls decides what is compared.
        assertEquals(1, new LockCtrl(context).open(acc, pwd, "dev-lock"));
        assertEquals(1, new LockCtrl(context).settingCode(acc, pwd, "dev-lock"));
        assertEquals(1, new LockCtrl(context).clearCode(acc, pwd, "dev-lock"));
        assertEquals(1, new LockCtrl(context).close(acc, pwd, "dev-lock"));
        RelaysCtrl relays = new RelaysCtrl(context);
        assertEquals(1, relays.close(acc, pwd, "dev-light"));
        assertEquals(1, relays.open(acc, pwd, "dev-light"));
        // adjust with 40 leaves the light's FValue as the bare "40", as the "1 40" check below
        // shows. The curtain's adjust with "60" is kept as "V:60" instead.
        assertEquals(1, relays.adjust(acc, pwd, "dev-light", 40));
        assertEquals(1, new PlugAct(context).open(acc, pwd, "dev-plug"));
        assertEquals(1, new PlugAct(context).close(acc, pwd, "dev-plug"));
        CurtainCtrl curtain = new CurtainCtrl(context);
        assertEquals(1, curtain.open(acc, pwd, "dev-curtain"));
        assertEquals(1, curtain.stop(acc, pwd, "dev-curtain"));
        assertEquals(1, curtain.close(acc, pwd, "dev-curtain"));
        assertEquals(1, curtain.settingAddr(acc, pwd, "dev-curtain"));
        assertEquals(1, curtain.adjust(acc, pwd, "dev-curtain", "60"));
        CentralAirCtrl air = new CentralAirCtrl(context);
        assertEquals(1, air.open(acc, pwd, "dev-air"));
        assertEquals(1, air.setMode(acc, pwd, "dev-air", "h"));
        assertEquals(1, air.setFan(acc, pwd, "dev-air", "3"));
        assertEquals(1, air.setTemperature(acc, pwd, "dev-air", "26"));
        assertEquals(1, air.setWindDirection(acc, pwd, "dev-air", "2"));
        assertEquals(1, air.setPanelState(acc, pwd, "dev-air", "0"));
        FloorHeatingCtrl floor = new FloorHeatingCtrl(context);
        assertEquals(1, floor.open(acc, pwd, "dev-floor"));
        assertEquals(1, floor.setMode(acc, pwd, "dev-floor", "2"));
        assertEquals(1, floor.setTemperature(acc, pwd, "dev-floor", "24"));
        assertEquals(1, floor.close(acc, pwd, "dev-floor"));
        WaterHeaterCtrl heater = new WaterHeaterCtrl(context);
        assertEquals(1, heater.close(acc, pwd, "dev-heater"));
        assertEquals(1, heater.open(acc, pwd, "dev-heater"));
        assertEquals(1, heater.setTemperature(acc, pwd, "dev-heater", "60"));
        AudioMusicCtrl music = new AudioMusicCtrl(context);
        assertEquals(1, music.open(acc, pwd, "dev-music"));
        assertEquals(1, music.setSource(acc, pwd, "dev-music", "2"));
        assertEquals(1, music.setVolum(acc, pwd, "dev-music", "35"));
        assertEquals(1, music.setHighPitch(acc, pwd, "dev-music", "3"));
        assertEquals(1, music.setLowPitch(acc, pwd, "dev-music", "4"));
        assertEquals(1, music.setEffect(acc, pwd, "dev-music", "1"));
        assertEquals(1, music.setMute(acc, pwd, "dev-music", "1"));
        assertEquals(1, music.setPlay(acc, pwd, "dev-music", "1"));
        assertEquals(1, music.setTune(acc, pwd, "dev-music", "5"));
        assertEquals(1, music.setMode(acc, pwd, "dev-music", "2"));
        assertEquals(1, music.close(acc, pwd, "dev-music"));
        // Taken before logging in again, so this snapshot holds only what the calls above wrote
        // locally.
        Map<String, String> local = states();
        assertEquals("1 V:60", local.get("dev-curtain"));
        assertEquals("1 40", local.get("dev-light"));
        // The new login reloads the devices from the service. Equal snapshots then show that every
        // local change was also kept on the service.
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals(local, states());
        // The list's second entry, not its first, is expected to carry this content.
        assertEquals("The front door was opened", new UserAct(context).getUserMessages(acc, pwd, "").getMessages().get(1).getFContent());
    }

    @Test
    public void switchesRemotesAndFlyToKeys() {
        PlugAct plug = new PlugAct(context);
        // Called with one trailing value for the plug and three for the heater. With "2", "0",
        // "48" the heater's FValue reads back after the login as "T:48|V:48".
        assertEquals(1, plug.handleDeviceSwitch(acc, pwd, "5", "dev-plug", "1"));
        assertEquals(1, plug.handleDeviceSwitch(acc, pwd, "5", "dev-heater", "2", "0", "48"));
        // For "no-device" the call returns 223, not 1.
        assertEquals(223, plug.handleDeviceSwitch(acc, pwd, "5", "no-device", "1"));
        // Logging in again makes the next reads reflect what the service kept rather than what was
        // written locally.
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals("1", new DeviceAct(context).getDeviceFromDB("dev-plug").getFState());
        assertEquals("T:48|V:48", new DeviceAct(context).getDeviceFromDB("dev-heater").getFValue());

        InfraredCtrl ir = new InfraredCtrl(context);
        // Key 5 first returns 241 and returns 1 only after learn for the same key. The wireless
        // remote follows the same pattern for key 2, while its key 1 works at once.
        assertEquals(241, ir.execute(acc, pwd, "dev-ir", "5"));
        assertEquals(1, ir.learn(acc, pwd, "dev-ir", "5"));
        assertEquals(1, ir.execute(acc, pwd, "dev-ir", "5"));
        WirelessCtrl rf = new WirelessCtrl(context);
        assertEquals(1, rf.execute(acc, pwd, "dev-rf", "1"));
        assertEquals(241, rf.execute(acc, pwd, "dev-rf", "2"));
        assertEquals(1, rf.learn(acc, pwd, "dev-rf", "2"));
        assertEquals(1, rf.execute(acc, pwd, "dev-rf", "2"));
        // FlyToCtrl returns 1 for fm-1 and 223 for fm-9.
        assertEquals(1, new FlyToCtrl(context).execute(acc, pwd, "fm-1", "1"));
        assertEquals(223, new FlyToCtrl(context).execute(acc, pwd, "fm-9", "1"));
    }
}
