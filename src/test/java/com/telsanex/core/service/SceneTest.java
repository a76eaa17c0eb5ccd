/*
 * Builds scenes with PatternAct and runs them with PatternCtrl and PatternAct.execute, against the
 * cloud service. After each run the test logs in again, so device states are read from what the
 * service kept. addScene and item share the scene setup. The add call writes the new FPatternNo
 * into the Pattern it is given, and later calls use that number.
 */
package com.telsanex.core.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.telsanex.core.act.DeviceAct;
import com.telsanex.core.act.LinkageAct;
import com.telsanex.core.act.PatternAct;
import com.telsanex.core.act.UserAct;
import com.telsanex.core.ctrl.PatternCtrl;
import com.telsanex.core.dao.PatternDao;
import com.telsanex.core.model.Pattern;
import com.telsanex.core.model.PatternItem;
import com.telsanex.core.result.PatternResult;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/** PatternAct and PatternCtrl against the cloud stand-in: a scene built, run and removed. */
public class SceneTest extends CloudTestBase {

    /**
     * Item for a device or linkage number with an empty value and no delay. Only FAction differs
     * between the items built here.
     */
    private static PatternItem item(String no, String action) {
        PatternItem item = new PatternItem();
        item.setFTypeNo(no);
        item.setFAction(action);
        item.setFValue("");
        item.setFDelay("0");
        return item;
    }

    /**
     * Adds a type 1 scene to the given room and returns the same object, now carrying the
     * FPatternNo that the add call filled in.
     */
    private Pattern addScene(String room, String name) {
        Pattern p = new Pattern();
        p.setFType("1");
        p.setFBelongNo(room);
        p.setFName(name);
        p.setFIdentifyIcon("004");
        assertEquals(1, new PatternAct(context).addPatternFromServer(acc, pwd, p));
        return p;
    }

    @Test
    public void buildRunAndRemoveAScene() {
        PatternAct pa = new PatternAct(context);
        Pattern p = addScene("room-bed", "Reading");
        String no = p.getFPatternNo();
        p.setFName("Read");
        assertEquals(1, pa.updatePatternFromServer(acc, pwd, p));
        p.setFImageName("read.png");
        p.setFIsCustomImage("1");
        assertEquals(1, pa.updatePatternCustomImageFromServer(acc, pwd, p));
        assertEquals("read.png", pa.getPatternFromDB(no).getFImage());

        // The third group of addable devices drops from three to two once the lamp and light are
        // added. The one addable linkage is gone, and its list comes back null.
        assertEquals(3, pa.getPatternAddableDeviceItemsFromServer(acc, pwd, no).getPatternItems().get(2).getDevices().size());
        assertEquals(1, pa.getPatternAddableLinkageItemsFromServer(acc, pwd, no).getLinkages().size());
        assertEquals(1, pa.addPatternDeviceItemsFromServer(acc, pwd, no, Arrays.asList(item("dev-lamp", "1"), item("dev-light", "1"))));
        assertEquals(1, pa.addPatternLinkageItemsFromServer(acc, pwd, no, Collections.singletonList(item("lk-door", "0"))));
        assertEquals(2, pa.getPatternAddableDeviceItemsFromServer(acc, pwd, no).getPatternItems().get(2).getDevices().size());
        assertNull(pa.getPatternAddableLinkageItemsFromServer(acc, pwd, no).getLinkages());
        // Added items come back with the colour lamp first. The second item is switched to action
        // "0" and then updated on the service.
        List<PatternItem> devices = pa.getPatternAddedDeviceItemsFromServer(acc, pwd, no).getPatternItems();
        assertEquals("Colour lamp", devices.get(0).getFDeviceName());
        PatternItem light = devices.get(1);
        light.setFAction("0");
        assertEquals(1, pa.updatePatternDeviceItemFromServer(acc, pwd, light));
        PatternItem door = pa.getPatternAddedLinkageItemsFromServer(acc, pwd, no).getPatternItems().get(0);
        assertEquals("Door opened", door.getFName());
        door.setFAction("0");
        assertEquals(1, pa.updatePatternLinkageItemFromServer(acc, pwd, door));
        // The scene's counts come back as the strings "2" for devices and "1" for linkages.
        PatternResult detail = pa.getPatternFromServer(acc, pwd, no);
        assertEquals("Read", detail.getPattern().getFName());
        assertEquals("2", detail.getPattern().getFDevCount());
        assertEquals("1", detail.getPattern().getFLkgCount());

        // After pat-home and the new scene run, the lamp is on, the light is off and the curtain
        // is on. lk-door's FIsUse is "0", matching the action its item was given.
        assertEquals(1, new PatternCtrl(context).execute(acc, pwd, "pat-home"));
        assertEquals(1, pa.execute(acc, pwd, no));
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        DeviceAct da = new DeviceAct(context);
        assertEquals("1", da.getDeviceFromDB("dev-lamp").getFState());
        assertEquals("0", da.getDeviceFromDB("dev-light").getFState());
        assertEquals("1", da.getDeviceFromDB("dev-curtain").getFState());
        assertEquals("0", new LinkageAct(context).getLinkageFromServer(acc, pwd, "lk-door").getLinkage().getFIsUse());

        // Deleting the light item leaves one device item in the scene.
        assertEquals(1, pa.delPatternItemFromServer(acc, pwd, light.getFPatternItemNo()));
        assertEquals(1, pa.getPatternAddedDeviceItemsFromServer(acc, pwd, no).getPatternItems().size());
        List<Pattern> patterns = new PatternDao(context).fetchAllPattern();
        Collections.reverse(patterns);
        // The reversed scene list is sent as the new order, then the scene is deleted. It is gone
        // locally and fetching it gives 202. After the login, pat-home has FSeq 3.
        assertEquals(1, pa.sortPatternsFromServer(acc, pwd, patterns));
        assertEquals(1, pa.delPatternFromServer(acc, pwd, no));
        assertNull(pa.getPatternFromDB(no));
        assertEquals(202, pa.getPatternFromServer(acc, pwd, no).getCode());
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals(3, pa.getPatternFromDB("pat-home").getFSeq());
    }

    /** Items added without a key, or updated with key 0, move a curtain and switch an air conditioner by their switch keys. */
    @Test
    public void itemsSwitchACurtainAndAnAirConditioner() {
        PatternAct pa = new PatternAct(context);
        String no = addScene("room-living", "Film").getFPatternNo();
        // Both items are added with action "1", and after the run both devices read state "1".
        assertEquals(1, pa.addPatternDeviceItemsFromServer(acc, pwd, no, Arrays.asList(item("dev-curtain", "1"), item("dev-air", "1"))));
        assertEquals(1, pa.execute(acc, pwd, no));
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        DeviceAct da = new DeviceAct(context);
        assertEquals("1", da.getDeviceFromDB("dev-curtain").getFState());
        assertEquals("1", da.getDeviceFromDB("dev-air").getFState());

        for (PatternItem item : pa.getPatternAddedDeviceItemsFromServer(acc, pwd, no).getPatternItems()) {
            // The curtain gets action "3" and the air conditioner "0". After the run the curtain
            // reads state "2", so the state is not a copy of the action number, and the air
            // conditioner reads "0".
            item.setFAction(item.getFTypeNo().equals("dev-curtain") ? "3" : "0");
            assertEquals(1, pa.updatePatternDeviceItemFromServer(acc, pwd, item));
        }
        assertEquals(1, pa.execute(acc, pwd, no));
        assertEquals(1, new UserAct(context).login(ACCOUNT, PASSWORD));
        assertEquals("2", da.getDeviceFromDB("dev-curtain").getFState());
        assertEquals("0", da.getDeviceFromDB("dev-air").getFState());
    }
}
