/*
 * Runs DeviceAct against the cloud service, covering settings fetches, edits, ordering, removal,
 * longest on-times, logs, power statistics and prices, and the colour lamp. Most calls answer 1,
 * but the on-time and colour-lamp calls answer 200. Checks that depend on what the service kept
 * follow a fresh login, which reloads the local database. Checks made without one show what a call
 * writes locally at once.
 */
package com.telsanex.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.UICustomAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.gson.power.PowerPrice;
import com.telsanex.core.model.DevactModel;
import com.telsanex.core.model.Device;
import com.telsanex.core.model.MaxOnTime;
import com.telsanex.core.result.DeviceSettingResult;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** DeviceAct against the cloud stand-in: settings, edits, order, removal, logs, power and the colour lamp. */
public class DeviceActTest extends CloudTestBase {

    @Test
    public void settingsEditsOrderAndRemoval() {
        DeviceAct da = new DeviceAct(context);
        // The lock's settings carry its linkages and producer. Fetching them leaves exactly one
        // DevactModel row in the local store.
        DeviceSettingResult lock = da.getDeviceSettingFromServer(acc, pwd, "dev-lock");
        assertEquals(1, lock.getCode());
        assertEquals("Switch:On", lock.getLinkages().get(0).getFActName());
        assertEquals("TelsaNex", lock.getProducer().getFBrand());
        assertEquals(1, DevactModel.listAll(DevactModel.class).size());
        // The heater's settings with linkages include a time setting whose first entry runs at
        // 06:30.
        assertEquals("06:30", da.getDeviceSettingWithLinkagesFromServer(acc, pwd, "dev-heater").getTimeSettings().get(0).getFExecuteTime());

        Device light = da.getDeviceFromDB("dev-light");
        light.setFName("Big light");
        assertEquals(1, da.updateDeviceFromServer(acc, pwd, light));
        // The image is sent as FImageName with FIsCustomImage "1". After the login it reads back
        // through getFImage.
        light.setFImageName("light.png");
        light.setFIsCustomImage("1");
        assertEquals(1, da.updateDeviceCustomImageFromServer(acc, pwd, light));
        assertEquals(1, da.hideDeviceFromServer(acc, pwd, da.getDeviceFromDB("dev-music")));
        // The same two-device list sets the order in three views. After the login dev-light has
        // FDSeq 2 and FKSeq 2, and dev-plug has FCSeq 1.
        List<Device> order = Arrays.asList(da.getDeviceFromDB("dev-plug"), da.getDeviceFromDB("dev-light"));
        assertEquals(1, da.sortRoomDevicesFromServer(acc, pwd, order));
        assertEquals(1, da.sortClassDevicesFromServer(acc, pwd, order));
        assertEquals(1, da.sortCoordDevicesFromServer(acc, pwd, order));
        // delDeviceFromServer removes the local row at once, yet after the login dev-ir is back
        // under room-all. With delRealDeviceFromServer, dev-rf stays gone, and its settings then
        // return 223.
        assertEquals(1, da.delDeviceFromServer(acc, pwd, "dev-ir"));
        assertNull(da.getDeviceFromDB("dev-ir"));
        assertEquals(1, da.delRealDeviceFromServer(acc, pwd, "dev-rf"));

        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        light = da.getDeviceFromDB("dev-light");
        assertEquals("Big light", light.getFName());
        assertEquals("light.png", light.getFImage());
        assertEquals(2, light.getFDSeq());
        assertEquals(2, light.getFKSeq());
        assertEquals(1, da.getDeviceFromDB("dev-plug").getFCSeq());
        // The device hidden above reads back with FIsEditVisible "1".
        assertEquals("1", da.getDeviceFromDB("dev-music").getFIsEditVisible());
        assertEquals("room-all", da.getDeviceFromDB("dev-ir").getFRoomNo());
        assertNull(da.getDeviceFromDB("dev-rf"));
        assertEquals(223, da.getDeviceSettingFromServer(acc, pwd, "dev-rf").getCode());
    }

    @Test
    public void longestOnTimeLogsAndPower() {
        DeviceAct da = new DeviceAct(context);
        // Returns 200 rather than 1, and writes the time into local MaxOnTime rows that are looked
        // up by device_no.
        assertEquals(200, da.setMaxOnTimeFromServer(acc, pwd, "dev-plug", "30", "1"));
        assertEquals(200, da.setMaxOnTimeFromServer(acc, pwd, "dev-light", "60", "1"));
        assertEquals("30", MaxOnTime.find(MaxOnTime.class, "device_no = ?", "dev-plug").get(0).getTime());
        assertEquals("60", MaxOnTime.find(MaxOnTime.class, "device_no = ?", "dev-light").get(0).getTime());

        assertEquals(1, da.uploadLog(acc, pwd, "dev-lock", 1, 1));
        assertEquals(1, da.getLogsFromServer(acc, pwd, "dev-lock", 1, 10));
        // For "no-device" the log fetch returns 223, while dev-lock returns 1.
        assertEquals(223, da.getLogsFromServer(acc, pwd, "no-device", 1, 10));
        assertNotNull(da.getLogsJsonFromServer(acc, pwd, "dev-lock", 1, 10));

        // Statistics for 1002 have a body. For 9999 the body is null.
        assertNotNull(da.getPowerStatisticsFromServer(acc, pwd, 1002, 2, "2016-05-01", "1").getBody());
        assertNull(da.getPowerStatisticsFromServer(acc, pwd, 9999, 2, "2016-05-01", "1").getBody());
        PowerPrice price = da.getPowerPrice(acc, pwd, 1, "dev-plug").getBody().getPowerPrice();
        assertEquals("0.6", price.getUnitPrice());
        // The change has two time bands: 22:00 to 08:00 at 0.3, and 08:00 to 22:00 at 0.8. The
        // fetched priceNo ties the update to the existing price.
        PowerPrice change = new Gson().fromJson("{\"FPowerPricingItems\":[{\"FUnitPrice\":\"0.3\",\"FStartTime\":\"22:00\","
                + "\"FEndTime\":\"08:00\"},{\"FUnitPrice\":\"0.8\",\"FStartTime\":\"08:00\",\"FEndTime\":\"22:00\"}]}", PowerPrice.class);
        change.setPriceNo(price.getPriceNo());
        change.setType("1");
        change.setDeviceNo("dev-plug");
        change.setCurrency("3");
        change.setUnitPrice("0.8");
        // The update answers with the stored price, whose unit price is the 0.8 set here.
        assertEquals("0.8", da.updatePrice(acc, pwd, change).getBody().getPowerPrice().getUnitPrice());
        price = da.getPowerPrice(acc, pwd, 1, "dev-plug").getBody().getPowerPrice();
        // The first band read back starts at 08:00, though 22:00 was sent first, so the band order
        // sent is not the order read back. Currency "3" reads back with the symbol $.
        assertEquals("08:00", price.getPriceItems().get(0).getStartTime());
        assertEquals("$", price.getCurrencySymbol());
    }

    @Test
    public void colourLamp() {
        DeviceAct da = new DeviceAct(context);
        Device lamp = da.getDeviceFromDB("dev-lamp");
        // After this update and a settings fetch, the local store holds two UI custom entries
        // under 9090 for dev-lamp.
        assertEquals(200, da.updateColorLamp(acc, pwd, lamp, "V:60|C:00FF00", "2", "Relax", "", ""));
        assertEquals(1, da.getDeviceSettingFromServer(acc, pwd, "dev-lamp").getCode());
        assertEquals(2, new UICustomAct(context).getUICustomsFromDB("dev-lamp", "9090").size());
        // Selecting key 2 is written to the local device at once.
        assertEquals(200, da.updateColorLampKey(acc, pwd, "dev-lamp", "2"));
        assertEquals("2", da.getDeviceFromDB("dev-lamp").getFSelUICustomKey());
        // Restoring key 2 brings the local entries back to one. The lamp's FValue stays the
        // V:60|C:00FF00 sent first.
        assertEquals(200, da.restoreColorLamp(acc, pwd, lamp, "2"));
        assertEquals(1, new UICustomAct(context).getUICustomsFromDB("dev-lamp", "9090").size());
        assertEquals(1, da.getDeviceSettingFromServer(acc, pwd, "dev-lamp").getCode());
        assertEquals("V:60|C:00FF00", da.getDeviceFromDB("dev-lamp").getFValue());
        assertEquals(200, da.updateColorLampMode(acc, pwd, "dev-lamp", "40", "1", "5", "0"));
        // The new colour replaces FValue locally at once, and the same value survives the login
        // below.
        assertEquals(200, da.updateColorLampColor(acc, pwd, "dev-lamp", "V:90|C:0000FF", "5", "0"));
        assertEquals("V:90|C:0000FF", da.getDeviceFromDB("dev-lamp").getFValue());
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals("V:90|C:0000FF", da.getDeviceFromDB("dev-lamp").getFValue());
        assertEquals(1, new UICustomAct(context).getUICustomsFromDB("dev-lamp", "9090").size());
    }
}
